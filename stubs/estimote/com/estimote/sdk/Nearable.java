// Stands in for the Estimote SDK's com.estimote.sdk.Nearable: a sticker beacon seen in a scan.
package com.estimote.sdk;

public class Nearable
{
    public final String identifier;
    /** Received signal strength, dBm. */
    public final int rssi;
    /** Expected signal strength at 1 m, dBm. */
    public final int measuredPower;

    public Nearable(String identifier, int rssi, int measuredPower)
    {
        this.identifier = identifier;
        this.rssi = rssi;
        this.measuredPower = measuredPower;
    }
}
