/*
 * Declares one no-argument callback, fillEmail, for implementers to act on.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

public interface EmailFillCallback {
    void fillEmail();

}
