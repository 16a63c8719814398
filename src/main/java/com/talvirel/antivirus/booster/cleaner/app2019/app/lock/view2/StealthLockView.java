package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2;

/**
 * A separate branch of LockController from LockView. It has the same feedback setting but a
 * stealth-mode switch instead of enabling.
 */
public interface StealthLockView extends LockController {

    /**
     * Sets if tactile feedback will be made.
     *
     * @param enabled if tactile feedback will be made.
     */
    void setTactileFeedbackEnabled(boolean enabled);

    /**
     * Sets if lock controller is on stealth mode.
     *
     * @param inStealthMode if lock controller is on stealth mode.
     */
    void setInStealthMode(boolean inStealthMode);
}
