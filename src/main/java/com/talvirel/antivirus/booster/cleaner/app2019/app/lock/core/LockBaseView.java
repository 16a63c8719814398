package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core;

/**
 * Marks a view of the app-lock screens.
 */
public interface LockBaseView {
}
