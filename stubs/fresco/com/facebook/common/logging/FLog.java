// Stands in for Fresco's com.facebook.common.logging.FLog: the minimum level and error logging.
package com.facebook.common.logging;

import android.util.Log;

public class FLog
{
    public static final int ERROR = Log.ERROR;

    private static int minimumLoggingLevel = Log.WARN;

    public static void setMinimumLoggingLevel(int level)
    {
        minimumLoggingLevel = level;
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if (ERROR >= minimumLoggingLevel)
        {
            Log.e(tag, msg, tr);
        }
    }
}
