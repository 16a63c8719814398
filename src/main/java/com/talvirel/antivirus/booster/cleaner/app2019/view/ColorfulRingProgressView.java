/*
 * Draws a full translucent track oval and then a green round-capped arc over it; setPercent stores
 * the value and invalidates, and onDraw derives all geometry from the current size.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose coloured arc shows a percentage, starting at the top and going clockwise.
 */
public class ColorfulRingProgressView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Progress in percent; it is only used to compute the sweep angle in onDraw.
     */
    private int percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.parseColor("#40FFFFFF"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#4CD964"));
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by that stroke on every
        // side; a 200 x 200 view gets a 20 px stroke and bounds from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(bounds, track);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps 3.6 degrees per percent, so 25
        // gives a 90 degree arc ending at three o'clock.
        canvas.drawArc(bounds, -90, 360f * percent / 100, false, arc);
    }
}
