/*
 * Gives a pager ready-made fragments and titles, taken by position from the two parallel inputs
 * passed in at construction. The page count follows the fragment list, so titles needs at least as
 * many entries.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The vault's tabs: one fragment and one title each.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager manager, String[] titles, List<Fragment> fragments) {
        super(manager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time. FragmentPagerAdapter keeps the fragments it has
        // created in its manager and asks for one only when none is stored.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
