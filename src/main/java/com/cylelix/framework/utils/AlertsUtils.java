/*
 * Both alerts go through show(), which uses the application context kept by
 * FileUtils.initialize(). Before that call there is no context, so the message is only logged as a
 * warning. Info toasts are short and errors are long.
 */
package com.cylelix.framework.utils;

import android.content.Context;
import android.widget.Toast;

import com.cylelix.lom.R;

/** Short messages to the user, shown as toasts over whatever screen is up. */
public final class AlertsUtils
{
    private AlertsUtils() {}

    public static void alertInfo(String message)
    {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void alertError(String message)
    {
        show(message, Toast.LENGTH_LONG);
    }

    public static void networkError()
    {
        final Context context = FileUtils.sharedInstance().getApplicationContext();
        // The context is checked here too, because the message is a string resource read from that
        // context.
        if (context != null) alertError(context.getString(R.string.network_error));
    }

    private static void show(String message, int duration)
    {
        final Context context = FileUtils.sharedInstance().getApplicationContext();
        if (context == null)
        {
            LogUtils.w("AlertsUtils", "No context to show: " + message);
            return;
        }
        Toast.makeText(context, message, duration).show();
    }
}
