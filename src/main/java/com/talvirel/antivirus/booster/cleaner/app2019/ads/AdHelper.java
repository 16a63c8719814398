/*
 * Static helpers that place banner, full-screen and native ads through AdsManager, using the
 * application context from AntiVirusApplication and logging events through EventTracker. Banner
 * and full-screen display are skipped when AppConfig.adsEnabled is false, though the banner load
 * request and the shake animation still run.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.ads;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class AdHelper {


    /**
     * @param fl    广告容器
     * @param adPos 广告位ID
     */
    public static void shakeAndShowAd(FrameLayout fl , int adPos) {
        // The event name is the application class's simple name, not the calling screen's.
        String name = AntiVirusApplication.context.getClass().getSimpleName();
        showBannerAd(fl, name, adPos);

    }

    /**
     *
     * @param fl    父控件地址
     * @param name  广告位名称
     * @param adPos 广告位
     */
    public static void showBannerAd(FrameLayout fl, String name, int adPos) {

        if (TextUtils.isEmpty(name)) {
            name = AntiVirusApplication.context.getClass().getSimpleName();
        }

        // A load is requested when the banner is not ready, but showBanner below is still called
        // in the same pass.
        if (!AdsManager.getInstance(AntiVirusApplication.context).isBannerLoaded(adPos)) {

            AdsManager.getInstance(AntiVirusApplication.context)
                    .loadBanner(adPos);
        }
        // Damped shake: the container swings to -20, 20, -10, 10, -5 and 5 px and comes to rest at
        // 0 over 1000 ms.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(fl, "translationX", -20f, 20f, -10f, 10f, -5f, 5f, 0f);
        translationX.setDuration(1000);
        translationX.start();
        if (AppConfig.adsEnabled) {

            AdsManager.getInstance(AntiVirusApplication.context).showBanner(adPos, fl, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER ));
            EventTracker.getInstance(AntiVirusApplication.context).sendEvent("广告展示", name);

        }
    }

    public static void showFullScreenAd(String posName, int adId) {
        if (AppConfig.adsEnabled) {

            if (!AdsManager.getInstance(AntiVirusApplication.context).isFullScreenLoaded(adId)) {
                EventTracker.getInstance(AntiVirusApplication.context).sendEvent("全屏广告没准备好", posName);
                // When nothing is ready this only logs and requests a load; showFullScreen below
                // is still called in either case.
                AdsManager.getInstance(AntiVirusApplication.context).loadFullScreen(adId);
            } else {
                EventTracker.getInstance(AntiVirusApplication.context).sendEvent("全屏广告准备好", posName);
            }
            AdsManager.getInstance(AntiVirusApplication.context).showFullScreen(adId);
        }
    }

    public static void attachNativeAd(String posName, FrameLayout fl) {
        EventTracker.logEvent(posName);

        AdsManager.getInstance(AntiVirusApplication.context).loadNative();

        View nativeAd = AdsManager.getInstance(AntiVirusApplication.context).getNativeView();
        // Clears the container first, so repeated calls leave just one native view in it.
        fl.removeAllViews();
        fl.addView(nativeAd);
    }
}
