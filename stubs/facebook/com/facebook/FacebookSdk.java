// Stands in for the Facebook SDK's com.facebook.FacebookSdk: accepts the settings, contacts no Facebook service.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
    public static void setApplicationId(String applicationId)
    {
    }

    public static void setApplicationName(String applicationName)
    {
    }

    public static void setAutoInitEnabled(boolean enabled)
    {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled)
    {
    }

    public static void sdkInitialize(Context context)
    {
    }
}
