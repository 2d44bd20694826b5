// Stands in for com.google.android.gms.analytics.GoogleAnalytics: accepts the calls; its trackers keep no hits, so there are none to dispatch (no analytics service here).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId)
    {
        return new Tracker();
    }

    public void setAppOptOut(boolean optOut)
    {
    }

    public void dispatchLocalHits()
    {
    }
}
