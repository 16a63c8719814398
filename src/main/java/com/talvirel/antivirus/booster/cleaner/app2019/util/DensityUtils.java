/*
 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before the int
 * cast truncates; for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion, rounded to the nearest pixel.
 */
public class DensityUtils {

    /**
     * Reads the system resources' display metrics, so it needs no Context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
