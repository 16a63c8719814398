/*
 * Base lock-screen fragment; subclasses override the white-theme hook, which does nothing here.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

import android.support.v4.app.Fragment;

public class LockFragment extends Fragment {
    /**
     * Apply White color theme
     */
    public void applyWhiteTheme() {
    }
}
