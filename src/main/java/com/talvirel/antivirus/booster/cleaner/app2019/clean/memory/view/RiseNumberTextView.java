/*
 * A TextView that animates its text from startValue to endValue over a set duration using
 * ValueAnimator. Callers set the target with setTargetValue, optionally the duration, and then
 * call start(). The state flag stops a second start while one is running. It is cleared when the
 * animated fraction reaches 1, at which point the OnEndListener is called. mode selects
 * whole-number text or two-decimal text.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
    /**
     * 1 means an animation is running and 0 means idle; isRunning and start read it.
     */
    private int state = 0;
    private long duration = 1500;
    private float startValue;
    private float endValue;
    private int mode = 1;
    private OnEndListener listener = null;
    private DecimalFormat numberFormat;

    static final int[] LIMITS = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public boolean isRunning() {
        return state == 1;
    }

    private void startFloatAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is read back through its string form and formatted with
                // "##0.00", so 3.14159 shows as "3.14". numberFormat is only created in
                // onFinishInflate.
                setText(numberFormat.format(Float.parseFloat(valueAnimator.getAnimatedValue().toString())));
                // The end is detected inside the update callback when the fraction reaches 1.0.
                // state is reset before the listener runs, so the listener can call start again.
                if (valueAnimator.getAnimatedFraction() >= 1.0F) {
                    state = 0;
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            }
        });
        animator.start();
    }

    private void startIntAnimation() {
        // Both bounds are cast to int, so any fraction is dropped before the animation runs.
        ValueAnimator animator = ValueAnimator.ofInt((int) startValue, (int) endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setText(valueAnimator.getAnimatedValue().toString());
                if (valueAnimator.getAnimatedFraction() >= 1.0F) {
                    state = 0;
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            }
        });
        animator.start();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        numberFormat = new DecimalFormat("##0.00");
    }

    public void start() {
        if (!isRunning()) {
            state = 1;
            // mode 1 gives whole-number text; any other value uses the float formatter.
            if (mode == 1)
                startIntAnimation();
            else
                startFloatAnimation();
        }
    }

    public RiseNumberTextView setTargetValue(int target) {
        endValue = target;
        mode = 1;

        // A positive target counts up from 0, so 120 runs 0 to 120. Zero or a negative target
        // counts down to 0 from |target| − 1: -5 runs 4 to 0, and 0 runs -1 to 0.
        if (target > 0) {
            startValue = 0;
        } else {
            endValue = 0;
            startValue = Math.abs(target) - 1;
        }
        return this;
    }

    /**
     * Returns this so calls can be chained, for example
     * setTargetValue(n).setAnimDuration(ms).start().
     */
    public RiseNumberTextView setAnimDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void setOnEnd(OnEndListener onEndListener) {
        listener = onEndListener;
    }

    public interface OnEndListener {
        public void onEnd();
    }
}
