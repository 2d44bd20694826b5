// Stands in for the Pushwoosh SDK's com.pushwoosh.Pushwoosh: registration fails, as there is no push service here.
package com.pushwoosh;

import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.exception.RegisterForPushNotificationsException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

public class Pushwoosh
{
    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance()
    {
        return INSTANCE;
    }

    public void registerForPushNotifications(Callback<String, RegisterForPushNotificationsException> callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.process(
                Result.fromException(new RegisterForPushNotificationsException("No push service available"))));
    }
}
