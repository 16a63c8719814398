/*
 * Animates a value from 0 to 1 and redraws on each frame; onDraw turns that value into two line
 * segments whose ends move out from fixed start points, and the end listener is called once the
 * animation finishes.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a check mark stroke by stroke, then tells its end listener.
 */
public class CheckView extends View {

    public interface CheckViewEndListener {
        void onEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the whole mark drawn, from 0 to 1; the first third of it covers the short
     * stroke.
     */
    private float drawn;
    private CheckViewEndListener endListener;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEndListener(CheckViewEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Each call starts a new 500 ms animation from an empty mark.
     */
    public void startCheck() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawn = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The listener is looked up when the animation ends, so a listener set while the mark is
        // drawing is still called.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke width is a twelfth of the width but at least 4 px; a 120 px view draws 10 px
        // lines.
        paint.setStrokeWidth(Math.max(4f, w / 12));
        // The short stroke is the first third of the drawing, the long one the rest.
        float first = Math.min(drawn * 3, 1f);
        // The short stroke runs from (0.2w, 0.5h) down to (0.4w, 0.7h); at drawn 0.2, first is
        // 0.6, so it reaches (0.32w, 0.62h).
        canvas.drawLine(w * 0.2f, h * 0.5f, w * (0.2f + 0.2f * first), h * (0.5f + 0.2f * first), paint);
        if (drawn > 1f / 3) {
            // The long stroke starts where the short one ends and rises to (0.8w, 0.3h); the
            // remaining two thirds are scaled by 1.5, so at drawn 2/3 it is half drawn and at 1 it
            // is complete.
            float second = (drawn - 1f / 3) * 1.5f;
            canvas.drawLine(w * 0.4f, h * 0.7f, w * (0.4f + 0.4f * second), h * (0.7f - 0.4f * second), paint);
        }
    }
}
