/*
 * Receiver that opens InstallAppScanActivity for the package named in the broadcast's data.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvirel.antivirus.booster.cleaner.app2019.activity.InstallAppScanActivity;

/**
 * A newly installed app is scanned: its "package:" data goes to the new-app scan screen.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to start
        // one; the data URI is passed on unchanged.
        context.startActivity(new Intent(context, InstallAppScanActivity.class)
                .setData(intent.getData())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
