/*
 * Hosts a PIN keypad built in code for the lock screen. Entered PINs go to the activity when it
 * implements PasswordValidateListener. The keypad's first-digit callback is passed on to an
 * optional TouchStartListener. fillEmail shakes the keypad with its keys disabled, then re-enables
 * them and clears the typed digits. The white theme comes from the "white_theme" argument.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.TouchStartListener;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.PasswordKeypadView;

public class LockScreenNumberFragment extends LockFragment implements EmailFillCallback, PasswordKeypadView.FirstDigitListener {

    private PasswordKeypadView keypadView;

    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keypadView = new PasswordKeypadView(getActivity());
        // Registers this fragment as the keypad's FirstDigitListener, which is how onFirstDigit
        // gets called.
        keypadView.setOnNumberListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof PasswordValidateListener) {
            keypadView.setOnValidatePasswordListener(((PasswordValidateListener) activity));
        }
        // Checked only after the keypad exists, since applyWhiteTheme writes to it.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyWhiteTheme();
        }
        return keypadView;
    }

    /**
     * Needs keypadView, so call it only once onCreateView has run.
     */
    @Override
    public void applyWhiteTheme() {
        keypadView.setLLBack(getResources().getColor(android.R.color.transparent));
        keypadView.setTextColor(getResources().getColor(R.color.applock_white));
        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    public void setOnTouchStartListener(TouchStartListener l) {
        touchStartListener = l;
    }

    @Override
    public void fillEmail() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                // The typed digits are cleared here, after the shake ends, not when it starts.
                resetKeypad();
            }
        });

        keypadView.startAnimation(shake);
    }

    /**
     * Clears the typed digits; public, so the host can also reset the keypad outside the shake.
     */
    public void resetKeypad() {
        keypadView.clearPassword();
    }

    @Override
    public void onFirstDigit() {
        if (touchStartListener != null) {
            touchStartListener.onTouchStart();
        }
    }
}
