package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener;

/**
 * Receives the completed pattern or PIN from the entry view for checking.
 */
public interface PasswordValidateListener {
    void validatePassword(String password);
}
