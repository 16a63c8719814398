/*
 * A floating banner that shows a circular-cropped image, can be dragged around the screen, and
 * fades itself away. The constructor loads the image with Glide and starts a one-second timer, and
 * updateImage reloads the picture and restarts that timer. When the timer fires, fadeOut animates
 * the inner layout's alpha to 0 over 500 ms and then calls FloatWindowManager.hideBanner. Dragging
 * writes to the static layoutParams shared by all instances, so setParams must run before the
 * first touch. On release, the vertical position is clamped between the status bar and the bottom
 * of the screen.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.floatwindoiw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.talvirel.antivirus.booster.cleaner.app2019.R;

import java.lang.reflect.Field;

public class FloatWindowBannerView extends RelativeLayout {
    /**
     * Static, copied from the inflated layout's declared size, so these hold the values of the
     * most recently constructed banner.
     */
    public static int width;
    public static int height;
    /**
     * Static and shared by every instance. It is null until setParams runs, and ACTION_UP reads it
     * without a check. Drags and clamps change it in place, then updateLayout pushes it to the
     * window manager.
     */
    public static WindowManager.LayoutParams layoutParams;
    /**
     * Bound to the looper of the thread that constructs the view; the delayed fade runs there.
     */
    private Handler handler = new Handler();

    private TextView titleView;
    private ImageView imageView;

    private RelativeLayout bannerLayout;
    private WindowManager windowManager;

    /**
     * Display size read once at construction, so a later rotation is not reflected in the bottom
     * clamp.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Static cache shared across instances. A value of 0 means not yet read, so a failed lookup is
     * tried again on every call.
     */
    private static int statusBarHeight;

    /**
     * Pointer position inside the view at ACTION_DOWN, so the window keeps the same spot under the
     * finger while it moves.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Screen coordinates at ACTION_DOWN, the origin for the 8 px drag threshold.
     */
    private float downRawX;
    private float downRawY;
    private float currentX;
    private float currentY;
    private boolean touching;
    /**
     * Set once a move crosses the threshold; ACTION_UP reads it to tell a drag from a tap.
     */
    private boolean dragged;

    /**
     * The running or last fade, kept so fadeOut and cancelFade can cancel it.
     */
    private AnimatorSet alphaAnimator;

    public FloatWindowBannerView(Context context, String image) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Inflates with this view as the root, so the layout's children become children of the
        // banner.
        LayoutInflater.from(context).inflate(R.layout.float_window_banner, this);

        imageView = (ImageView) findViewById(R.id.imgv_pic);

        titleView = (TextView) findViewById(R.id.tv_title);

        bannerLayout = (RelativeLayout) findViewById(R.id.banner_window_layout);
        // These are the layout's declared layout_width and layout_height, so they are real pixel
        // sizes only when the XML gives fixed dimensions rather than MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2).
        width = bannerLayout.getLayoutParams().width;
        height = bannerLayout.getLayoutParams().height;
        // Glide loads asynchronously; overriding setResource wraps the bitmap in a circular
        // drawable instead of setting it directly.
        Glide.with(getContext())
                .load(image)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Starts the one-second countdown as soon as the banner is built.
        scheduleFadeOut();
    }

    /**
     * Loads a new image and restarts the countdown, so a banner that is counting down or already
     * fading stays up for another full second.
     */
    public void updateImage(String image) {
        Glide.with(getContext())
                .load(image)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Also stops a fade already in progress, without letting it hide the banner.
        cancelFade();
        scheduleFadeOut();
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so secondary-pointer actions match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                touching = true;
                // Offset inside the view, later subtracted so the window does not jump to put its
                // corner under the finger.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                currentX = event.getRawX();
                currentY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                // The status bar height is subtracted before moveWindow uses currentY, while the
                // threshold test below compares the unshifted raw y.
                currentY = event.getRawY() - getStatusBarHeight();
                // A move counts as a drag once either axis is more than 8 px from the down point,
                // both measured on the screen. Smaller movement keeps the gesture a tap.
                if (!(Math.abs(downRawX - currentX) > 8 || Math.abs(downRawY - event.getRawY()) > 8))
                    break;
                moveWindow();
                dragged = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Clamps y between the status bar height and the screen height minus twice that
                // height. For example, with a 60 px bar on a 1920 px screen, y is kept in
                // 60..1800.
                if(layoutParams.y < getStatusBarHeight()){
                    layoutParams.y = getStatusBarHeight();
                    updateLayout();
                }
                if(layoutParams.y>screenHeight - getStatusBarHeight()*2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateLayout();
                }
                // Only a release that never crossed the drag threshold counts as a tap.
                if (dragged) break;
                onTap();
                break;
        }
        // Whether MOVE and UP keep arriving depends on what super returns for ACTION_DOWN, which
        // View makes true only for a clickable view.
        return super.onTouchEvent(event);
    }

    /**
     * Stores the params in the static field, so every banner instance sees and changes the same
     * object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }
    /**
     * Does nothing here; this is the hook that a non-drag release reaches.
     */
    public void onTap(){

    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Uses reflection to read the platform's internal status_bar_height dimension id,
                // then resolves it to pixels. Any exception is printed and leaves the cached value
                // at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * x keeps the full finger offset, but y subtracts only half the vertical offset. For example,
     * currentX 500 with offset 40 gives x 460, and currentY 900 with offset 30 gives y 885.
     */
    private void moveWindow() {
        layoutParams.x = (int) (currentX - touchOffsetX);
        layoutParams.y = (int) (currentY - touchOffsetY / 2);
        updateLayout();
    }

    /**
     * Pushes layoutParams to the window manager. On API 19+ it skips views that are not attached,
     * and on older versions, which lack isAttachedToWindow, the catch absorbs the
     * IllegalArgumentException that updateViewLayout throws for a view not in the window.
     */
    public void updateLayout(){
        try {
            if (Build.VERSION.SDK_INT >= 19) {//4.4
                if (windowManager != null && this!= null && this.isAttachedToWindow()) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            } else {
                if(windowManager != null && this!= null) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier fade, then fades bannerLayout (not this view) from opaque to transparent
     * over 500 ms before hiding the banner.
     */
    public void fadeOut(){
        if(alphaAnimator != null){
            alphaAnimator.cancel();
        }
        alphaAnimator = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bannerLayout, "alpha", new float[] { 1, 0 });
        alphaAnimator.setDuration(500);
        alphaAnimator.play(objectAnimator);
        alphaAnimator.start();
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Animator.cancel also ends the set, so this runs on cancellation as well as on
                // completion unless the listener was removed first.
                FloatWindowManager.hideBanner(getContext());
            }
        });
    }

    /**
     * The pending delayed fade; scheduleFadeOut keeps at most one posted.
     */
    private Runnable fadeRunnable;
    /**
     * Removes any pending fade before posting a new one, so repeated calls restart the countdown
     * instead of stacking fades.
     */
    private void scheduleFadeOut(){
        if(fadeRunnable != null){
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        };
        // One second after scheduling, fadeOut starts on the handler's thread.
        handler.postDelayed(fadeRunnable, 1 * 1000);
    }

    /**
     * Stops both stages: the pending timer and any fade already animating.
     */
    public void cancelFade(){
        if(fadeRunnable != null){
            handler.removeCallbacks(fadeRunnable);
        }
        if(alphaAnimator != null){
            // Without its listener, so the cancelled fade does not hide the banner.
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
    }
}
