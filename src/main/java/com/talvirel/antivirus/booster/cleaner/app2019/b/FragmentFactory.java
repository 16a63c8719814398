/*
 * Builds the page fragments on first request and caches them in a static map, so later calls for
 * the same position get the same instance. Position 0 yields an AppLockFragment and position 1 an
 * ImagePrivateFragment with an integer "flag" argument of 0.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.b;

import android.os.Bundle;

import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.fragment.AppLockFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.fragment.ImagePrivateFragment;

import java.util.HashMap;

public class FragmentFactory {
    private static HashMap<Integer, BaseFragment> fragmentCache = new HashMap<>();

    public static BaseFragment getFragment(int position) {
        BaseFragment baseFragment = fragmentCache.get(position);
        if (baseFragment == null) {
            switch (position) {
                case 0:
                    baseFragment = new AppLockFragment();
                    break;
                case 1:
                    baseFragment = new ImagePrivateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 0);
                    baseFragment.setArguments(bundle);
                    break;
            }
            // For any position other than 0 or 1 this caches null, so that position keeps
            // returning null.
            fragmentCache.put(position, baseFragment);
        }
        return baseFragment;
    }
}
