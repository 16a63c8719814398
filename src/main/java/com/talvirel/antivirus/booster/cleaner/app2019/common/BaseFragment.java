package com.talvirel.antivirus.booster.cleaner.app2019.common;

import android.support.v4.app.Fragment;

/**
 * Base of the privacy screen's tab fragments; plain support Fragment behaviour.
 */
public class BaseFragment extends Fragment {
}
