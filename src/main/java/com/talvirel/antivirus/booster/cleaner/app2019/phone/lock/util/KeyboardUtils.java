/*
 * Hides the soft keyboard for an activity's focused view.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtils {
    /**
     * Hide soft keyboard.
     */
    public static boolean hideSoftKeyboard(Activity activity) {
        // Returns false without asking the input manager when nothing has focus; otherwise returns
        // the manager's own result, with flags 0.
        return activity.getCurrentFocus() != null ? ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), 0) : false;
    }
}
