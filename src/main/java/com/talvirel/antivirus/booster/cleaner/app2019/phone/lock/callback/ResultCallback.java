/*
 * Single-method callback that hands back a password result as a Secured object.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.callback;

import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password.Secured;

public interface ResultCallback {
	void onPasswordResult(Secured secured);
}
