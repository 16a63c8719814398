/*
 * Callback that receives an entered PIN or pattern string for checking, plus an adapter onto the
 * app-lock validation listener.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.PasswordValidationListener;

public interface PasswordValidateListener {
    void validatePassword(String password);

    /** Hands what this listener is told on to an app-lock listener. */
    static PasswordValidateListener of(final PasswordValidationListener listener) {
        return new PasswordValidateListener() {
            @Override
            public void validatePassword(String password) {
                // Each call is forwarded unchanged to the listener captured at creation.
                listener.onValidatePassword(password);
            }
        };
    }
}
