package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.fragment.startup;

import android.support.v4.app.Fragment;

/**
 * A step of the app-lock start-up screens.
 */
public class StartupFragment extends Fragment {
}
