/*
 * Schedules a Runnable on the main looper that adds the increment, shows the value to two decimals
 * and reposts itself after the interval until the end value is reached, then calls the finish
 * listener. The setters only store values, except setStartValue, which starts counting at once
 * when auto-start is on.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.countview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A number that counts from a start value to an end value, one increment each time interval,
 * then tells its listener.
 */
public class CounterView extends TextView {

    public interface CounterTextFinishListener {
        void onTextFinish();
    }

    /**
     * Bound to the main looper, so ticks update the text on the UI thread whatever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoStart;
    private float startValue;
    private float endValue;
    private float increment;
    private long timeInterval;
    private float value;
    private CounterTextFinishListener finishListener;

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setOnTextFinishChange(CounterTextFinishListener listener) {
        this.finishListener = listener;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
        // With auto-start on, this call starts counting, so the end value, increment and interval
        // must be set before the start value.
        if (autoStart) {
            start();
        }
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void start() {
        value = startValue;
        // Pending ticks are dropped first, so a restart never leaves two chains running at once.
        handler.removeCallbacksAndMessages(null);
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The increment is added before the first display, so the start value itself is never
            // shown: from 0 to 1 by 0.25 the text reads 0.25, 0.50, 0.75, 1.00.
            value += increment;
            // The sign of the increment chooses the direction; an overshoot is clamped, so from 0
            // to 1 by 0.3 the last step shows 1.00 rather than 1.20.
            boolean done = increment > 0 ? value >= endValue : value <= endValue;
            if (done) {
                value = endValue;
            }
            // Locale.US keeps the decimal point a dot whatever the device language.
            setText(String.format(Locale.US, "%.2f", value));
            if (!done) {
                handler.postDelayed(this, timeInterval);
            } else if (finishListener != null) {
                finishListener.onTextFinish();
            }
        }
    };
}
