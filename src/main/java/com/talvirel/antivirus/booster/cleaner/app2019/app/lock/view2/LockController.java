package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.PasswordValidationListener;

/**
 * Base contract for locks: show, hide, and pass password checks to a PasswordValidationListener.
 */
public interface LockController {

    /**
     * Shows lock.
     */
    void showLock();

    /**
     * Hides lock.
     */
    void hideLock();

    /**
     * Sets listener to be called to validate password.
     *
     * @param passwordValidationListener password validation listener.
     */
    void setOnValidatePasswordListener(PasswordValidationListener passwordValidationListener);

}
