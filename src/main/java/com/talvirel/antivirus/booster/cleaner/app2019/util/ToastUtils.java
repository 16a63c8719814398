/*
 * Shows short toasts through one reused Toast, so a new message replaces the text of the current
 * one instead of queuing another.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.widget.Toast;

import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;

public class ToastUtils {
	public static boolean enabled = true;
	private static Toast toast;

	public static void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(AntiVirusApplication.appContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

}
