// Stands in for com.google.firebase.analytics.FirebaseAnalytics: accepts the calls, sends nothing (no analytics service here).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id)
    {
    }

    public void setUserProperty(String name, String value)
    {
    }

    public void setAnalyticsCollectionEnabled(boolean enabled)
    {
    }

    public void logEvent(String name, Bundle params)
    {
    }
}
