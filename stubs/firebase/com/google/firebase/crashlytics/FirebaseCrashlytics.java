// Stands in for com.google.firebase.crashlytics.FirebaseCrashlytics: accepts the calls, reports nothing (no crash service here).
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance()
    {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value)
    {
    }

    public void setCustomKey(String key, int value)
    {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled)
    {
    }

    public void setUserId(String identifier)
    {
    }

    public void recordException(Throwable throwable)
    {
    }

    public void log(String message)
    {
    }
}
