/*
 * A four-digit PIN keypad for the lock screen, built from an inflated layout: ImageView children
 * of password_list become the entry indicators and the first ten TextView children of touch_keypad
 * become digit keys. Each key tap tags the next indicator with the tapped key and marks it
 * selected. The delete key unwinds the last one. The shared position field tracks how far entry
 * has got. On the fourth digit the labels of the tagged keys are joined and passed to the validate
 * listener. Both LockView callbacks, showLock and hideLock, clear the entry.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.PasswordValidationListener;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2.LockView;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

/**
 * A numeric keypad with a row of password indicators. Once four digits are
 * entered, the password is handed to the validate listener.
 */
public class PasswordKeypadView extends LinearLayout implements View.OnClickListener, LockView {
    /**
     * Up to ten digit keys in layout order; key i is labelled (i + 1) % 10, so the keys read 1 to
     * 9 and the tenth reads 0.
     */
    private ArrayList<TextView> keys;
    private ArrayList<ImageView> indicators;

    private int highlightColor;
    private boolean tactileFeedbackEnabled;

    /**
     * Index of the last filled indicator, or -1 when none is filled; onClick never raises it past
     * 3, and the delete handler never lowers it below -1.
     */
    private int position;

    private PasswordValidateListener validatePasswordListener;
    private FirstDigitListener numberListener;

    private boolean enabled;
    private LinearLayout backLayout;

    public PasswordKeypadView(Context context) {
        super(context);
        initViews(null, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    /**
     * The instanceof checks keep only ImageViews as indicators and TextViews as keys. Other
     * children of those groups, such as the delete key (which setDeleteImageViewColor treats as an
     * ImageView), are left out of both lists.
     */
    private void initViews(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.password_keypad_layout, this, true);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        ViewGroup passwordGroup = (ViewGroup) findViewById(R.id.password_list);
        int count = passwordGroup.getChildCount();
        indicators = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View v = passwordGroup.getChildAt(i);
            if (v instanceof ImageView) {
                indicators.add((ImageView) v);
            }
        }

        ViewGroup group = (ViewGroup) findViewById(R.id.touch_keypad);
        count = group.getChildCount();
        keys = new ArrayList<>(10);
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) {
                keys.add((TextView) v);
                // Keys are capped at ten so each gets exactly one label from the 1–9, 0 sequence.
                if (keys.size() >= 10) {
                    break;
                }
            }
        }

        enabled = true;
        for (int i = 0; i < keys.size(); i++) {
            // For example, i = 0 gives "1", i = 8 gives "9" and i = 9 gives (10 % 10) = "0".
            String digit = String.valueOf((i + 1) % 10);
            TextView key = keys.get(i);
            key.setText(digit);
            key.setOnClickListener(this);
        }

        group.findViewById(R.id.touch_key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the indicator at position, then decrements it: after two digits position
                // is 1, indicator 1 is cleared and position becomes 0. With nothing entered, no
                // indicator is touched, but the haptic feedback below still runs.
                if (position > -1) {
                    ImageView iv = indicators.get(position--);
                    iv.setSelected(false);
                    iv.setTag(null);
                }
                if (tactileFeedbackEnabled) {
                    // The two ignore flags make the vibration happen whenever
                    // tactileFeedbackEnabled is set, regardless of the view's or the system's
                    // haptic setting.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING |
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        // Entry starts empty, matching the state clearPassword restores.
        position = -1;
    }

    public void setLLBack(@ColorInt int color) {
        backLayout.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).setTextColor(color);
        }
    }

    /**
     * Besides tinting the delete key, this also swaps every indicator to the
     * number_password_indicator2 drawable.
     */
    public void setDeleteImageViewColor(@ColorInt int color) {
        ViewGroup group = (ViewGroup) findViewById(R.id.touch_keypad);
        ImageView imageView = (ImageView) group.findViewById(R.id.touch_key_delete);
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
        if (indicators != null) {
            for (ImageView image : indicators) {
                image.setImageResource(R.drawable.number_password_indicator2);

            }
        }

    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validatePasswordListener = listener;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidationListener listener) {
        // Wraps the LockView listener type in a PasswordValidateListener so onClick has one
        // listener type to call.
        setOnValidatePasswordListener(PasswordValidateListener.of(listener));
    }

    /** The right PIN was entered. */
    @Override
    public void showLock() {
        clearPassword();
    }

    /** A wrong PIN was entered. */
    @Override
    public void hideLock() {
        clearPassword();
    }

    /** A random keyboard puts the digits on the keys in a new order. */
    @Override
    public void setLockEnabled(boolean random) {
        // Rebuilds the same labels initViews assigns, so a call with false restores the 1–9, 0
        // order, and a call with true shuffles them across the keys.
        List<String> digits = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            digits.add(String.valueOf((i + 1) % 10));
        }
        if (random) {
            Collections.shuffle(digits);
        }
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).setText(digits.get(i));
        }
    }

    public PasswordValidateListener getValidatePasswordListener() {
        return validatePasswordListener;
    }

    public void setKeysEnabled(boolean enabled) {
        this.enabled = enabled;
        for (TextView tv : keys) {
            tv.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the digit keys are registered with this listener, so a TextView here is always a
        // digit key.
        if (view instanceof TextView) {
            // Once four digits are in, further taps change no indicator but still give haptic
            // feedback. Example: four taps move position from -1 to 0 (the first-digit listener
            // fires), then to 1 and 2, and finally to 3, which triggers validation.
            if (position < 3) {
                ImageView iv = indicators.get(++position);
                iv.setSelected(true);
                iv.setTag(view);

                if (position == 0 && numberListener != null) {
                    numberListener.onFirstDigit();
                } else if (position == 3) {
                    // The listener is read without a null check, so it must be set before a fourth
                    // digit can be entered.
                    validatePasswordListener.validatePassword(getPassword());
                }
            }

            if (tactileFeedbackEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING |
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    /**
     * Joins the current text of the key tagged on each indicator, in indicator order. Every
     * indicator must carry a tag, so this is only called once all are filled, as onClick does.
     */
    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (ImageView iv : indicators) {
            TextView tv = (TextView) iv.getTag();
            sb.append(tv.getText());
        }
        return sb.toString();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    /**
     * Unselects and untags every indicator and returns position to -1, so the next tap fills the
     * first indicator again.
     */
    public void clearPassword() {
        for (ImageView iv : indicators) {
            iv.setSelected(false);
            iv.setTag(null);
        }
        position = -1;

    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setOnNumberListener(FirstDigitListener listener) {
        numberListener = listener;
    }

    /**
     * Called when a tap fills the first indicator, including the first tap after a clear or after
     * deleting every digit.
     */
    public interface FirstDigitListener {
        void onFirstDigit();
    }
}
