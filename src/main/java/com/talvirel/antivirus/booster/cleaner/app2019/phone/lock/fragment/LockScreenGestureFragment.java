/*
 * Builds a square lock-pattern view in code for the lock screen and connects it to the host. A
 * drawn pattern goes straight to the activity when it implements PasswordValidateListener. The
 * start of a gesture is passed on to an optional TouchStartListener. The white theme comes from
 * the "white_theme" argument when the view is created. fillEmail shakes the view while it is
 * disabled, then re-enables and clears it.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.TouchStartListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;

import java.util.List;

public class LockScreenGestureFragment extends LockFragment implements EmailFillCallback {

    /**
     * Colour resource ids applied to the new view; zero counts as unset and leaves the view's own
     * colours.
     */
    private int normalColorResId;
    private int highlightColorResId;

    private LockPatternView patternView;

    /**
     * Optional; when null, gesture starts are not reported to anyone.
     */
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());
        if (normalColorResId != 0) {
            patternView.setNormalColorResourceId(normalColorResId);
        }
        if (highlightColorResId != 0) {
            patternView.setHightlightColorResourceId(highlightColorResId);
        }
        FragmentActivity activity = getActivity();
        // Only an activity implementing the interface receives entered patterns; otherwise no
        // validator is attached.
        if (activity instanceof PasswordValidateListener) {
            patternView.setOnValidatePasswordListener(((PasswordValidateListener) activity));
        }
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                if (touchStartListener != null) {
                    touchStartListener.onTouchStart();
                }
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            }
        });
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Both sides are 280 dp converted to pixels, so the view is square; at a density of 2.0
        // that is 560 by 560 px.
        int MIN_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
        int MAX_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MIN_SIZE, MAX_SIZE);
        patternView.setLayoutParams(params);
        // Runs after the custom colours are set, so the white theme overrides them.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyWhiteTheme();
        }
        return patternView;
    }

    public void setOnTouchStartListener(TouchStartListener l) {
        touchStartListener = l;
    }

    /**
     * Writes to patternView, so it works only after onCreateView has created it; before that the
     * field is null.
     */
    @Override
    public void applyWhiteTheme() {
        patternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        patternView.setNormalColorResourceId(R.color.applock_white);
        patternView.setHightlightColorResourceId(R.color.applock_white);
    }

    @Override
    public void fillEmail() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);

                patternView.clearPattern();
            }
        });

        patternView.startAnimation(shake);
        // Set right after the shake starts, so the pattern shows as wrong while the view is
        // disabled, until the end callback clears it.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }
}
