/*
 * Lets a child-filled layout follow a horizontal drag and, when the finger lifts, decide by
 * distance whether to call a listener; onInterceptTouchEvent takes over only clear horizontal
 * drags, and onTouchEvent moves the view and decides on release.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A screen the user swipes away. A swipe over a third of the width to the right tells the right
 * listener (or, without one, the finish listener); one to the left tells the finish listener.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnRightFinishListener {
        void onRightFinish();
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * The platform's minimum distance for a move to count as a drag, scaled for the screen.
     */
    private final int touchSlop;
    private OnRightFinishListener rightListener;
    private FinishListener finishListener;
    /**
     * Raw screen coordinates are used because setTranslationX moves this view, which would shift
     * view-relative coordinates under the finger.
     */
    private float downX;
    private float downY;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingRightFinishListener(OnRightFinishListener listener) {
        this.rightListener = listener;
    }

    public void setOnSildingFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down point is recorded here as well, because once a child takes the down event,
        // onTouchEvent never sees it; returning false leaves taps to the children.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getRawX() - downX);
            // Takes over only a move that passes the slop and is more horizontal than vertical;
            // with slop 16, a move of dx 30 and dy 10 is intercepted, while dx 30 and dy 40 is
            // not.
            return dx > touchSlop && dx > Math.abs(event.getRawY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The view follows the finger in both directions, measured from the recorded down
                // point.
                setTranslationX(event.getRawX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getRawX() - downX;
                // The view snaps back to its place before any listener is told.
                setTranslationX(0);
                // The threshold is a third of the width: at 900 px a drag of 350 to the right
                // calls the right listener, or the finish listener when no right listener is set;
                // 250 calls nothing.
                if (dx > getWidth() / 3f) {
                    if (rightListener != null) {
                        rightListener.onRightFinish();
                    } else if (finishListener != null) {
                        finishListener.onFinish();
                    }
                } else if (-dx > getWidth() / 3f && finishListener != null) {
                    finishListener.onFinish();
                }
                return true;
        }
        // Other actions, such as extra pointers, go to the default RelativeLayout handling.
        return super.onTouchEvent(event);
    }
}
