// Stands in for com.google.android.gms.analytics.Tracker: accepts the fields and hits, sends nothing (no analytics service here).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
    public void set(String key, String value)
    {
    }

    public void setScreenName(String screenName)
    {
    }

    public void send(Map<String, String> params)
    {
    }
}
