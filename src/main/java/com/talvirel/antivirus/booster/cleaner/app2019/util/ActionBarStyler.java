/*
 * Two separate helpers for colouring a screen's bars: one sets the status bar colour on Android
 * 5.0 and later, the other sets the support action bar background where the activity has one.
 * Either can be called on its own.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours a screen's status bar, and its action bar where it has one.
 */
public class ActionBarStyler {

    public static void applyColor(Activity activity, int color) {
        // setStatusBarColor exists from API 21, so on older systems this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the status bar background, and the colour
            // would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void applyBackground(Activity activity, Drawable background) {
        // A plain Activity has no support action bar, so it is left unchanged, as is an
        // AppCompatActivity without a bar.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(background);
            }
        }
    }
}
