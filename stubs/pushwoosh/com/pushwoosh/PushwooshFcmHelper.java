// Stands in for com.pushwoosh.PushwooshFcmHelper: recognises Pushwoosh messages by their "pw_msg" data key; shows no notification.
package com.pushwoosh;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class PushwooshFcmHelper
{
    public static boolean isPushwooshMessage(RemoteMessage remoteMessage)
    {
        return remoteMessage.getData() != null && remoteMessage.getData().containsKey("pw_msg");
    }

    /** Returns whether the message was Pushwoosh's to handle. */
    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage)
    {
        return isPushwooshMessage(remoteMessage);
    }
}
