/*
 * Same as the support divider, except that its drawable is replaced at construction by one loaded
 * from a resource id.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view;

import android.content.Context;

/**
 * A list divider drawn with the given drawable.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        setDrawable(context.getResources().getDrawable(drawableRes));
    }
}
