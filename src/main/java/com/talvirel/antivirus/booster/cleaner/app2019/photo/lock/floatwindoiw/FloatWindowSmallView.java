/*
 * A floating circular-image bubble that can be dragged, snaps to the nearer side of the screen on
 * release, and opens PhotoVaultActivity when tapped. Glide fills imageView with a circular
 * drawable, and drags move the window through the static layoutParams shared by all instances,
 * which setParams must set before the first touch. On ACTION_UP, x snaps to 0 or to screenWidth -
 * width, and y is clamped between the status bar height and the screen height minus twice it. A
 * release without a drag hides the bubble through FloatWindowManager.hideSmall and starts the
 * vault.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.floatwindoiw;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.PhotoVaultActivity;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends RelativeLayout {
    /**
     * Static, taken from the inflated layout's declared size by the latest construction; width
     * sets the right-edge snap position.
     */
    public static int width;
    public static int height;
    /**
     * Static and shared by all instances. It stays null until setParams, and ACTION_UP
     * dereferences it.
     */
    public static WindowManager.LayoutParams layoutParams;
    private Handler handler = new Handler();

    /**
     * Public and static, so each new bubble overwrites it with its own inner layout.
     */
    public static RelativeLayout smallWindowLayout;
    private ImageView imageView;
    private WindowManager windowManager;

    /**
     * Display size captured once at construction and used for the edge snap and the bottom clamp.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Static cache where 0 means not yet read, so a failed lookup is retried on each call.
     */
    private static int statusBarHeight;

    /**
     * Pointer position within the view at ACTION_DOWN, kept so the bubble does not jump under the
     * finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawX;
    private float downRawY;
    private float currentX;
    private float currentY;
    private boolean touching;
    /**
     * Set once movement passes 8 px; decides on release whether the gesture opens the vault.
     */
    private boolean dragged;

    public FloatWindowSmallView(Context context, String image) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Inflates into this view as the root.
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        imageView = (ImageView) findViewById(R.id.imgv_pic);
        smallWindowLayout = (RelativeLayout) findViewById(R.id.small_window);
        width = smallWindowLayout.getLayoutParams().width;
        height = smallWindowLayout.getLayoutParams().height;
        // Glide loads asynchronously; setResource is overridden to show the bitmap clipped to a
        // circle.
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
    }

    /**
     * Same circular load as the constructor, but with the fade_in animation applied when the new
     * bitmap appears.
     */
    public void updateImage(String image) {
        Glide.with(getContext())
                .load(image)
                .asBitmap()
                .centerCrop()
                .animate(R.anim.fade_in)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unmasked action codes, so secondary-pointer events reach no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                touching = true;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                currentX = event.getRawX();
                currentY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                // Shifted up by the status bar height for positioning; the threshold check below
                // uses the raw y instead.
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
                // Snaps to the nearer side. For example, with screenWidth 1080 and width 150, x
                // 400 becomes 0 and x 600 becomes 930.
                if(layoutParams.x < screenWidth/2) {
                    layoutParams.x = 0;
                    updateLayout();
                }else{
                    layoutParams.x = screenWidth - width;
                    updateLayout();
                }
                // Keeps y between the status bar height and the screen height minus twice that
                // height, for example 60..1800 on a 1920 px screen with a 60 px bar.
                if(layoutParams.y < getStatusBarHeight()){
                    layoutParams.y = getStatusBarHeight();
                    updateLayout();
                }
                if(layoutParams.y>screenHeight - getStatusBarHeight()*2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateLayout();
                }
                // A release without a drag counts as a tap, and the snap above still applies to
                // it.
                if (dragged) break;
                openVault();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the params in the static field, so all bubbles share one object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }
    /**
     * Hides the bubble first, then starts the vault. FLAG_ACTIVITY_NEW_TASK is required because
     * the view's context may not be an Activity. The launch is tagged with the extra
     * from=from_new_photo.
     */
    public void openVault(){
        FloatWindowManager.hideSmall(getContext());
        Intent intent = new Intent(getContext(), PhotoVaultActivity.class);
        intent.putExtra("from", "from_new_photo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Uses reflection to read the platform's internal status_bar_height dimension id
                // and converts it to pixels. A failure is printed and leaves 0.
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
     * x subtracts the full finger offset, y only half of it. For example, currentY 900 with offset
     * 30 gives y 885.
     */
    private void moveWindow() {
        layoutParams.x = (int) (currentX - touchOffsetX);
        layoutParams.y = (int) (currentY - touchOffsetY / 2);
        updateLayout();
    }

    /**
     * Skips unattached views on API 19+. Older versions lack isAttachedToWindow, so the catch
     * absorbs the exception from updating a view the window manager does not hold.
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
}
