/*
 * Schedules local notification alarms with AlarmManager and records each scheduled id in private
 * shared preferences, so that cancelAllAlarms can rebuild the matching PendingIntents and cancel
 * them. Both paths build the broadcast PendingIntent for NotificationAlarmReceiver through
 * pendingIntent, with the id as request code, which is what lets a cancel find the alarm it set.
 */
package com.cylelix.lom.utils.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications shown at a given time through AlarmManager. The alarms set are remembered
 * so that all of them can be cancelled.
 */
public class NotificationManager {

    private static final String PREFERENCES_NAME = "notifications";
    private static final String ALARMS_KEY = "alarms";

    private static final NotificationManager instance = new NotificationManager();

    public static NotificationManager sharedInstance() {
        return instance;
    }

    public boolean notificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void scheduleNotification(Context context, int id, long triggerAtMillis, String message) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The id is the request code, so scheduling an id again replaces its earlier alarm, and
        // FLAG_UPDATE_CURRENT puts the new message into the intent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(context, id, message));

        // The set that getStringSet returns must not be modified, so it is copied first; an id
        // that is already recorded stays a single entry.
        Set<String> alarms = new HashSet<>(preferences(context).getStringSet(ALARMS_KEY, new HashSet<>()));
        alarms.add(String.valueOf(id));
        preferences(context).edit().putStringSet(ALARMS_KEY, alarms).apply();
    }

    public void cancelAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String id : preferences(context).getStringSet(ALARMS_KEY, new HashSet<>())) {
            // PendingIntent matching ignores extras, so a null message still finds the alarm that
            // was set with the same id and intent target.
            alarmManager.cancel(pendingIntent(context, Integer.parseInt(id), null));
        }
        // The record is cleared only after every alarm it lists has been cancelled.
        preferences(context).edit().remove(ALARMS_KEY).apply();
    }

    private static PendingIntent pendingIntent(Context context, int id, String message) {
        Intent intent = new Intent(context, NotificationAlarmReceiver.class);
        intent.putExtra(NotificationAlarmReceiver.EXTRA_ID, id);
        intent.putExtra(NotificationAlarmReceiver.EXTRA_MESSAGE, message);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
