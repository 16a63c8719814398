/*
 * Reports the Firebase instance ID token as a user_id analytics event each time the token is
 * refreshed.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // 以下是获得 instance id token
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token");
        saveToken(token);
    }

    /**
     * The token is the event value; the debug log line above leaves it out.
     */
    private void saveToken(String token) {
        //将token作为user_id上报
        EventTracker.getInstance(this).logEvent("user_id", token);
    }
}
