/*
 * Subclasses the library progress bar only so that layouts can name this package's class.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The upload progress bar of the manual scan: the NumberProgressBar library's view.
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {

    /**
     * Passes the layout attributes straight to the library view, which reads its styling from
     * them.
     */
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
