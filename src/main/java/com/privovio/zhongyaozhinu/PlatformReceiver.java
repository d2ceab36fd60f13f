package com.privovio.zhongyaozhinu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the local notification whose alarm unity_registerLocalNotification set.
 */
public class PlatformReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "platform_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = intent.getStringExtra("app_name");
        int msgId = Integer.parseInt(intent.getStringExtra("msgid"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent open = PendingIntent.getActivity(context, msgId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(Integer.parseInt(intent.getStringExtra("app_icon")))
                .setContentTitle(appName)
                .setContentText(intent.getStringExtra("context"))
                .setContentIntent(open)
                .setAutoCancel(true);
        nm.notify(msgId, builder.build());
    }
}
