// Stands in for the Estimote SDK's com.estimote.sdk.SystemRequirementsChecker: reports a missing location permission or Bluetooth.
package com.estimote.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.EnumSet;

public class SystemRequirementsChecker
{
    public enum Requirement
    {
        LOCATION_PERMISSION,
        BLUETOOTH_DISABLED
    }

    public interface Callback
    {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    /** Calls back only when something is missing. */
    public static void check(Context context, Callback callback)
    {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            missing.add(Requirement.LOCATION_PERMISSION);
        }
        if (!SystemRequirementsHelper.isBluetoothEnabled(context))
        {
            missing.add(Requirement.BLUETOOTH_DISABLED);
        }
        if (!missing.isEmpty())
        {
            callback.onRequirementsMissing(missing);
        }
    }
}
