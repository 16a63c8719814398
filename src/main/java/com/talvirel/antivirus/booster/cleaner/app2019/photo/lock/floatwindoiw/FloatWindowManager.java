/*
 * Keeps at most one banner overlay and one small overlay on screen at a time, held in static
 * fields shared by every caller. Each show method builds its view only when none is held. It gives
 * the view layout parameters built on the first show and reused afterwards, then adds it through
 * one cached WindowManager. The matching hide method removes the view and clears the field, so the
 * next show builds a fresh one. The update and isShown methods act only on a view that is
 * currently held.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.floatwindoiw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {

	/**
	 * Fetched from the first context passed to getWindowManager and reused for every later call,
	 * whatever context those calls pass.
	 */
	private static WindowManager windowManager;

	private static FloatWindowSmallView smallView;

	private static FloatWindowBannerView bannerView;

	/**
	 * Built on the first show and kept after hide, so the position worked out from the screen size
	 * at that first show is reused later.
	 */
	private static WindowManager.LayoutParams smallParams;

	private static WindowManager.LayoutParams bannerParams;

	public static void showBanner(Context context, String pkgName) {
		WindowManager windowManager = FloatWindowManager.getWindowManager(context);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// A second showBanner while a banner is held does nothing, even for another package name.
		if (bannerView == null) {
			bannerView = new FloatWindowBannerView(context, pkgName);
			if (bannerParams == null) {
				bannerParams = new WindowManager.LayoutParams();
				bannerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				bannerParams.format = PixelFormat.RGBA_8888;
				
				bannerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				bannerParams.gravity = Gravity.START | Gravity.TOP;
				bannerParams.width = FloatWindowBannerView.width;
				bannerParams.height = FloatWindowBannerView.height;
				// Centres the banner horizontally, a ninth of the way down: on a 1080x1920 screen
				// with a 600-pixel-wide banner, x is 540 - 300 = 240 and y is 213.
				bannerParams.x = screenWidth / 2 - FloatWindowBannerView.width / 2;
				bannerParams.y = screenHeight / 9;
			}
			bannerView.setParams(bannerParams);
			try {
				windowManager.addView(bannerView, bannerParams);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void hideBanner(Context context) {
		if (bannerView != null) {
			WindowManager windowManager = FloatWindowManager.getWindowManager(context);
			// A banner whose addView failed is not attached; removing it is only logged.
			try {
				windowManager.removeView(bannerView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when removal failed, so a later showBanner builds and adds a new view.
			bannerView = null;
		}
	}

	public static void showSmall(Context context, String pkgName) {
		WindowManager windowManager = FloatWindowManager.getWindowManager(context);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (smallView == null) {
			smallView = new FloatWindowSmallView(context, pkgName);
			if (smallParams == null) {
				smallParams = new WindowManager.LayoutParams();
				smallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				smallParams.format = PixelFormat.RGBA_8888;
				smallParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				smallParams.gravity = Gravity.START | Gravity.TOP;
				smallParams.width = FloatWindowSmallView.width;
				smallParams.height = FloatWindowSmallView.height;
				smallParams.x = 0;
				// Pinned to the left edge a quarter of the way down, so a 1920-pixel-high screen
				// gives y = 480.
				smallParams.y = screenHeight / 4;
			}
			smallView.setParams(smallParams);
			// Any exception from addView reaches the caller here, after smallView has been
			// assigned.
			windowManager.addView(smallView, smallParams);
		}
	}

	public static void hideSmall(Context context) {
		if (smallView != null) {
			WindowManager windowManager = FloatWindowManager.getWindowManager(context);
			windowManager.removeView(smallView);
			smallView = null;
		}
	}

	public static void updateBannerImage(Context context, String imagePath) {
		if (bannerView != null) {
			bannerView.updateImage(imagePath);
		}
	}

	public static boolean isBannerShown() {
		// Needs a held banner whose View.isShown reports it visible in an attached hierarchy.
		return bannerView != null && bannerView.isShown();
	}

	public static void updateSmallImage(Context context, String imagePath) {
		if (smallView != null) {
			smallView.updateImage(imagePath);
		}
	}

	public static boolean isSmallShown() {
		return smallView != null && smallView.isShown();
	}

	public static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}
}
