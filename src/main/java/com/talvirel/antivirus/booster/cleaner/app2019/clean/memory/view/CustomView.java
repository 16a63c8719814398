/*
 * A RelativeLayout base that switches its background between enabledColor and a fixed light grey
 * when enabled changes. It also keeps requesting redraws while a view animation is running.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    final int disabledColor = Color.parseColor("#E2E2E2");
    int enabledColor;
    public boolean highlighted = false;
    boolean animating = false;


    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            // enabledColor stays 0, which is fully transparent, until a subclass assigns it.
            setBackgroundColor(enabledColor);
        } else {
            setBackgroundColor(disabledColor);
        }
        invalidate();
    }

    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Calling invalidate inside onDraw schedules another frame, so the view redraws every
        // frame between onAnimationStart and onAnimationEnd.
        if(animating) {
            invalidate();
        }
    }
}
