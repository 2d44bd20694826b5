/*
 * Broadcast receiver that turns an alarm intent into a notification: the text comes from the
 * message extra, the notification id from the id extra, and a tap opens the app's launch activity
 * when the package has one.
 */
package com.cylelix.lom.utils.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cylelix.lom.R;

/**
 * Shows the notification of an alarm set by NotificationManager; tapping it opens the app.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {

    static final String EXTRA_ID = "id";
    static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Notification channels exist only from Android O. Creating a channel that already exists
        // does nothing, so this is repeated on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true);
        // Without a launch intent the notification still appears, but tapping it only dismisses it
        // because of auto-cancel.
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        // An absent id extra gives 0; an alarm reusing an id replaces the notification shown under
        // it.
        notificationManager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
