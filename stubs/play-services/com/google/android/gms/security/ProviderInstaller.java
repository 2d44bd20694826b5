// Stands in for com.google.android.gms.security.ProviderInstaller: fails as without Play services, unless their package is installed (then the device's provider is kept).
package com.google.android.gms.security;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller
{
    /** ConnectionResult.SERVICE_MISSING */
    private static final int SERVICE_MISSING = 1;

    public static void installIfNeeded(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException
    {
        try
        {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
        }
    }
}
