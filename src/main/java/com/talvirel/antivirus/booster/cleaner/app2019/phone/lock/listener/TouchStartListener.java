package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.listener;

/**
 * Called when the user starts entering a pattern or typing a PIN.
 */
public interface TouchStartListener {
    void onTouchStart();
}
