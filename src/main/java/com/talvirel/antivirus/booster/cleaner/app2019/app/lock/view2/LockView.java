package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2;

/**
 * Adds tactile feedback and an enabled switch on top of LockController's show, hide and validation
 * calls.
 */
public interface LockView extends LockController {
    /**
     * Sets if tactile feedback will be made.
     *
     * @param enabled if tactile feedback will be made.
     */
    void setTactileFeedbackEnabled(boolean enabled);

    /**
     * Sets if lock is enabled.
     *
     * @param enabled if lock is enabled.
     */
    void setLockEnabled(boolean enabled);
}
