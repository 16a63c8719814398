/*
 * Handles incoming Firebase Cloud Messaging messages. When a message has a data part or a
 * notification part, it logs an event and starts GalleryService if it is not already running. For
 * a notification part it also posts a local notification with the message body that opens
 * WelcomeActivity. After both checks it reports the current instance ID token as a user_id event,
 * even for a message with neither part.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.WelcomeActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.NotificationHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.GalleryService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 判断是否有data消息
        if (remoteMessage.getData().size() > 0) {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到data");
            if(!NotificationHelper.isServiceRunning(this,GalleryService.class.getName()) ){
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCMdata唤醒");
                Intent intent = new Intent(this,GalleryService.class);
                startService(intent);
            }
        }
        // 判断是否有通知消息
        if (remoteMessage.getNotification() != null) {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到消息");
            if(!NotificationHelper.isServiceRunning(this,GalleryService.class.getName()) ){
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCM唤醒");
                Intent intent = new Intent(this,GalleryService.class);
                startService(intent);
            }
            showNotification(remoteMessage.getNotification().getBody());
        }

        // 收到消息后上报当前token
        String token = FirebaseInstanceId.getInstance().getToken();
        EventTracker.getInstance(this).logEvent("user_id", token);
    }

    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP closes activities above an existing WelcomeActivity instead of stacking a new
        // one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(AntiVirusApplication.context.getResources(),
                        R.drawable.ic_launcher))
                .setContentTitle(getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // id 唯一标识的这条信息
        notificationManager.notify(0, notificationBuilder.build());
    }
}
