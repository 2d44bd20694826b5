// Stands in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: accepts the calls, sends nothing (no Facebook service here).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger
{
    public static void activateApp(Application application)
    {
    }

    public static AppEventsLogger newLogger(Context context, String applicationId)
    {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency)
    {
    }
}
