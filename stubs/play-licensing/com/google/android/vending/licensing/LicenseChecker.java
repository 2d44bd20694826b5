// Stands in for the Play Licensing Library's com.google.android.vending.licensing.LicenseChecker: there is no Play Store licence service here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
    {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback)
    {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
