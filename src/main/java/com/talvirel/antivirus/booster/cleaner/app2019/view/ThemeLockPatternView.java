/*
 * Exposes setters for the look of the base pattern view, so a theme can replace its dot images,
 * line colour and line width at run time.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;

/**
 * The pattern pad drawn with a theme's dot images and line.
 */
public class ThemeLockPatternView extends LockPatternView {

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    /**
     * Each setter replaces a field of LockPatternView and invalidates, so the next draw uses the
     * new value.
     */
    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        pathColor = color;
        invalidate();
    }

    /**
     * The size is stored as the base view's line width.
     */
    public void setPathSize(int size) {
        pathWidth = size;
        invalidate();
    }
}
