// Stands in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib: accepts the calls, sends nothing (no attribution service here).
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib
{
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance()
    {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token)
    {
    }

    public void setCustomerUserId(String id)
    {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues)
    {
    }

    public void stop(boolean shouldStop, Context context)
    {
    }
}
