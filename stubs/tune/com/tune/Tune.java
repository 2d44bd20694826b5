// Stands in for the Tune SDK's com.tune.Tune: accepts the calls, measures nothing (no attribution service here).
package com.tune;

import android.app.Activity;

public class Tune
{
    private static final Tune INSTANCE = new Tune();

    public static Tune getInstance()
    {
        return INSTANCE;
    }

    public void setReferralSources(Activity activity)
    {
    }

    public void measureSession()
    {
    }

    public void measureEvent(String eventName)
    {
    }

    public void measureEvent(TuneEvent event)
    {
    }

    public void setUserId(String userId)
    {
    }
}
