/*
 * Runs a two-step pattern setup: draw a pattern, then draw it again to confirm. The pattern view
 * sends each finished pattern as a string to validatePassword. It rejects patterns shorter than 4
 * and stores the first accepted one in firstPattern. On a matching second drawing it moves the
 * pattern to confirmedPattern and passes this fragment to a ResultCallback activity. Views are
 * looked up in onCreateView. Listeners and the first-step prompt are set in onActivityCreated,
 * after the views exist.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.callback.ResultCallback;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password.PasswordSupplier;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;

import java.util.List;

public class PatternFragment extends Fragment implements PasswordSupplier, PasswordValidateListener {

    private LockPatternView patternView;
    /**
     * Holds the first accepted pattern until it is confirmed; null means the next entry is a first
     * attempt.
     */
    private String firstPattern;
    private TextView promptView;
    /**
     * Null until a confirmation matches; returned by getPassword.
     */
    private String confirmedPattern;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_phone_lock, container, false);
        patternView = (LockPatternView) view.findViewById(R.id.password_view_pattern_fragment);

        patternView.setNormalColor(getResources().getColor(R.color.normal_color));
        patternView.setHightlightColor(getResources().getColor(R.color.normal_color));

        promptView = (TextView) view.findViewById(R.id.password_prompt);
        firstDot = (ImageView) view.findViewById(R.id.imgv_first_pattern_fragment);
        secondDot = (ImageView) view.findViewById(R.id.imgv_second_pattern_fragment);
        thirdDot = (ImageView) view.findViewById(R.id.imgv_three_pattern_fragment);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setupListeners runs before super.onActivityCreated; it needs only the views made in
        // onCreateView.
        setupListeners();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupListeners() {
        bindPatternListener();
        showFirstPatternStep();
    }

    public void showWrongPatternAnimation() {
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
        // Shown right after the shake starts, so the pattern appears wrong while input is
        // disabled; the end callback re-enables the view and clears it.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    public void validatePassword(String pattern) {
        // Minimum of 4 dots for a pattern to be valid
        if (pattern.length() < 4) {
            showWrongPatternAnimation();
            promptView.setText(R.string.applock_error_at_least_4);
        } else {
            // First valid pattern: keep it, reset the view, and switch to the confirm prompt with
            // only the third dot selected.
            if (firstPattern == null) {
                firstPattern = pattern;
                patternView.resetPattern();
                promptView.setText(R.string.applock_confirm_pattern);
                firstDot.setSelected(false);
                secondDot.setSelected(false);
                thirdDot.setSelected(true);
            } else {
                if (firstPattern.equals(pattern)) {
                    showFirstPatternStep();
                    patternView.resetPattern();
                    // The fields are set before the callback, so onPasswordResult sees the pattern
                    // through getPassword, with the fragment already back at step one.
                    firstPattern = null;
                    confirmedPattern = pattern;
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ResultCallback) {
                        ((ResultCallback) activity).onPasswordResult(this);
                    }
                } else {
                    // On a mismatch firstPattern is kept, so the next drawing is again compared
                    // with it.
                    showWrongPatternAnimation();
                    promptView.setText(R.string.applock_try_again);
                }
            }
        }
    }

    @Override
    public String getPassword() {
        return confirmedPattern;
    }

    /**
     * Replaces any earlier arguments with a new bundle that holds the title under "wizard:title";
     * call it before the fragment is added, as NumberFragment does.
     */
    public void setWizardTitle(@StringRes int stringRes) {
        Bundle args = new Bundle();
        args.putInt("wizard:title", stringRes);
        setArguments(args);
    }

    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                // Whenever drawing starts, this replaces any error or step prompt until the
                // pattern is validated.
                promptView.setText(R.string.applock_release_finger);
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
    }

    private void showFirstPatternStep() {
        promptView.setText(R.string.applock_first_pattern);
        firstDot.setSelected(false);
        secondDot.setSelected(true);
        thirdDot.setSelected(true);
    }
}
