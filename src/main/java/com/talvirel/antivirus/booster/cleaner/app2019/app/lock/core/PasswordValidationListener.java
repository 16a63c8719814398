/*
 * A single callback that receives the entered password as a plain string.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

/**
 * Told what the user entered on a lock keypad.
 */
public interface PasswordValidationListener {
    void onValidatePassword(String password);
}
