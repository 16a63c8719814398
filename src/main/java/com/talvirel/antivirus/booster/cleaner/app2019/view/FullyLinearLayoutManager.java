/*
 * Turns on auto-measure and reports that it cannot scroll vertically, so the list takes its full
 * height and the enclosing scroll view does all the scrolling.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that measures all its rows, so it can sit inside a scrolling parent.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Auto-measure lets the RecyclerView measure itself from its children rather than fill the
        // parent.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Refusing vertical scroll passes drag gestures on to the scrolling parent.
        return false;
    }
}
