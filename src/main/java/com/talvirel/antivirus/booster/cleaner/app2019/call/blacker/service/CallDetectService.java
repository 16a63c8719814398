/*
 * Opens a BlacklistStore and registers a call-state listener in onCreate, and undoes both in
 * onDestroy. When a call starts ringing from a number in the table, the listener ends the call
 * through TelecomManager. It then records the current time and one more attempt for that number.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.data.BlacklistStore;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DateUtils;

/**
 * Watches incoming calls: one from a blocked number is ended and recorded.
 */
public class CallDetectService extends Service {

    private TelephonyManager telephony;
    private BlacklistStore blacklist;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            // Only the ringing state is acted on. A call with a null number is never looked up, so
            // it is never ended.
            if (state == TelephonyManager.CALL_STATE_RINGING && number != null && blacklist.contains(number)) {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
                // Recorded after the call is ended, using DateUtils to format the current time.
                blacklist.recordBlocked(number, DateUtils.formatDateTime(System.currentTimeMillis()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        blacklist = new BlacklistStore(this);
        telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only call-state changes are requested, so onCallStateChanged is the only callback.
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the callbacks before the store is closed, so a call arriving during teardown does
        // not query a closed store.
        telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        blacklist.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
