/*
 * Installs a Toolbar as the support action bar of an activity, sets the title and turns on the up
 * arrow.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a screen's Toolbar its action bar, with the given title and the home (back) arrow.
 */
public class ToolbarUtil {

    public static void setup(String title, Toolbar toolbar, Activity activity) {
        // The activity must be an AppCompatActivity; any other Activity makes this cast throw
        // ClassCastException.
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        toolbar.setTitle(title);
        compatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = compatActivity.getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
