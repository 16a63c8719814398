/*
 * Drives a WaveView with a ValueAnimator. The caller sets start, end, duration and an optional
 * listener, then calls start(), which writes each animated value into the view's level. The
 * setters take effect only at the next start(). start() never clears ready: only setReady(false)
 * does, and the end of every run sets it back to true.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a WaveView's level from a start to an end value over a duration. {@link #ready} is true
 * while no step is playing.
 */
public class WaveAnimator {

    public interface WaveAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Volatile so another thread sees the true written when a run ends.
     */
    public volatile boolean ready = true;

    private final WaveView waveView;
    private float startProgress;
    private float endProgress;
    private long duration;
    private WaveAnimationListener listener;
    private ValueAnimator animator;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    /**
     * Reads the view's level directly, so during a run it can be any value between start and end.
     */
    public float getProgress() {
        return waveView.getLevel();
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationListener(WaveAnimationListener listener) {
        this.listener = listener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void start() {
        if (animator != null) {
            // Cancelling the old run also fires its end callback. So ready turns true and the
            // listener is called once for the cancelled run before the new one starts.
            animator.cancel();
        }
        // For example, start 0.2, end 0.8 and duration 1000 move the level from 0.2 to 0.8 over
        // one second.
        animator = ValueAnimator.ofFloat(startProgress, endProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view invalidates on each set, so every frame shows the new level.
                waveView.setLevel((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
