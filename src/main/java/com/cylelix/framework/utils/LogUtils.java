package com.cylelix.framework.utils;

import android.util.Log;

/**
 * Logging front for the application: every line is tagged with the configured application name
 * unless a tag is given, and verbose output can be switched off as a whole.
 */
public final class LogUtils
{
    private static String appName = "Application";
    private static boolean silent = false;

    private LogUtils() {}

    /** @param silentMode when true, debug and info lines are dropped; warnings and errors stay. */
    public static void configure(String applicationName, boolean silentMode)
    {
        appName = applicationName;
        silent = silentMode;
    }

    public static void d(String message) { d(appName, message); }

    public static void d(String tag, String message)
    {
        if (!silent) Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) { i(appName, message); }

    public static void i(String tag, String message)
    {
        if (!silent) Log.i(tag, String.valueOf(message));
    }

    public static void w(String message) { w(appName, message); }

    public static void w(String tag, String message) { Log.w(tag, String.valueOf(message)); }

    public static void e(String message) { e(appName, message); }

    public static void e(String tag, String message) { Log.e(tag, String.valueOf(message)); }
}
