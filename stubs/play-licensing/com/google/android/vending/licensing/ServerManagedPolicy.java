// Stands in for the Play Licensing Library's com.google.android.vending.licensing.ServerManagedPolicy (no licence response ever arrives to manage).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
    public ServerManagedPolicy(Context context, Obfuscator obfuscator)
    {
    }
}
