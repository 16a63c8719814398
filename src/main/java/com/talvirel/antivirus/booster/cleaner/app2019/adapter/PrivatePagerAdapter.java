/*
 * Pager adapter that takes its page count and titles from the given list and its pages from
 * FragmentFactory by position.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvirel.antivirus.booster.cleaner.app2019.b.FragmentFactory;

import java.util.ArrayList;

/**
 * The privacy screen's tabs: app lock and private images, from FragmentFactory.
 */
public class PrivatePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;

    public PrivatePagerAdapter(FragmentManager manager, ArrayList<String> titles) {
        super(manager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
        // The count follows titles, so the list needs one entry for each position FragmentFactory
        // serves; FragmentPagerAdapter calls getItem only for a page whose fragment it does not
        // already hold.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
