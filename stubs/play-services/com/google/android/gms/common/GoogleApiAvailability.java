// Stands in for com.google.android.gms.common.GoogleApiAvailability: there is no Play services error to notify about here.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance()
    {
        return INSTANCE;
    }

    public void showErrorNotification(Context context, int errorCode)
    {
    }
}
