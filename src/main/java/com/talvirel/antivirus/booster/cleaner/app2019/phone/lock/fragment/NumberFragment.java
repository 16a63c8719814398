/*
 * Runs a two-step PIN setup: the user types a PIN, then types it again to confirm. The keypad
 * reports each entry to validatePassword, which keeps the first entry in firstPin. On a match it
 * moves the PIN to confirmedPin and hands this fragment to a ResultCallback activity, which reads
 * the PIN through getPassword. Three dot images and the prompt show the active step. The reset
 * button restarts at step one, and the switch button swaps in PatternFragment in the same
 * container.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.callback.ResultCallback;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password.PasswordSupplier;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.PasswordKeypadView;

public class NumberFragment extends Fragment implements PasswordSupplier, PasswordValidateListener, PasswordKeypadView.FirstDigitListener {

    private PasswordKeypadView keypadView;
    private TextView promptView;
    private Button resetButton;
    private Button switchButton;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;

    /**
     * Non-null only between a first entry and its matching confirmation; whether it is null
     * decides which step the next entry belongs to.
     */
    private String firstPin;
    /**
     * Stays null until a confirmation matches, so getPassword returns null before then.
     */
    private String confirmedPin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_phone_lock, container, false);
        keypadView = (PasswordKeypadView) view.findViewById(R.id.password_view);
        promptView = (TextView) view.findViewById(R.id.password_prompt);
        resetButton = (Button) view.findViewById(R.id.reset_password);
        switchButton = (Button) view.findViewById(R.id.switch_password);
        firstDot = (ImageView) view.findViewById(R.id.imgv_first);
        secondDot = (ImageView) view.findViewById(R.id.imgv_second);
        thirdDot = (ImageView) view.findViewById(R.id.imgv_three);
        registerValidator();
        showFirstPinStep();
        bindResetButton();
        bindSwitchButton();
        return view;
    }

    @Override
    public String getPassword() {
        return confirmedPin;
    }

    private void registerValidator() {
        keypadView.setOnValidatePasswordListener(this);
    }

    @Override
    public void validatePassword(String password) {
        // First step: store the entry, select only the third dot and ask for confirmation.
        if (firstPin == null) {
            firstPin = password;
            firstDot.setSelected(false);
            secondDot.setSelected(false);
            thirdDot.setSelected(true);
            // getView() must be non-null here; the keypad is cleared 200 ms later rather than at
            // once.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypadView.clearPassword();
                }
            }, 200);

            promptView.setText(R.string.applock_confirm_pin);

        } else {
            // Example: first entry "1234" and second "1234" match; a second entry "1243" takes the
            // mismatch branch and firstPin stays "1234", so the next entry is again checked as a
            // confirmation.
            if (firstPin.equals(password)) {
                showFirstPinStep();
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keypadView.clearPassword();
                    }
                }, 200);
                // Both fields are updated before the callback, so onPasswordResult already sees
                // the new PIN through getPassword, with the fragment back at step one.
                firstPin = null;
                confirmedPin = password;
                FragmentActivity activity = getActivity();
                if (activity instanceof ResultCallback) {
                    ((ResultCallback) activity).onPasswordResult(this);
                }
            } else {
                // pin mismatched
                promptView.setText(R.string.applock_error_wrong_pin);
                // The shake disables the keys and clears the typed digits when it ends.
                showWrongPinAnimation();
            }
        }
    }

    /**
     * Step one selects the second and third dots; the confirm step selects only the third.
     */
    private void showFirstPinStep() {
        firstDot.setSelected(false);
        secondDot.setSelected(true);
        thirdDot.setSelected(true);
        promptView.setText(R.string.applock_first_pin);
    }

    public void showWrongPinAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                keypadView.clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypadView.startAnimation(shake);
    }

    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPinStep();
                keypadView.clearPassword();
                // Setting firstPin to null is what restarts the flow; the next entry is treated as
                // a new first PIN.
                firstPin = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatternFragment patternFragment = new PatternFragment();
                patternFragment.setWizardTitle(R.string.applock_wizard_step_1);
                // Commits even after state is saved, so the swap can be lost if the activity is
                // then recreated.
                getFragmentManager().beginTransaction().replace(R.id.container, patternFragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onFirstDigit() {
        // After a mismatch the prompt shows an error; typing the next first digit restores the
        // prompt for the current step.
        if (firstPin == null) {
            promptView.setText(R.string.applock_first_pin);
        } else {
            promptView.setText(R.string.applock_confirm_pin);
        }
    }
}
