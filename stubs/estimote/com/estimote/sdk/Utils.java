// Stands in for the Estimote SDK's com.estimote.sdk.Utils: proximity from a nearable's signal strength.
package com.estimote.sdk;

public class Utils
{
    public enum Proximity
    {
        UNKNOWN,
        IMMEDIATE,
        NEAR,
        FAR
    }

    public static Proximity computeProximity(Nearable nearable)
    {
        if (nearable.rssi == 0 || nearable.measuredPower == 0)
        {
            return Proximity.UNKNOWN;
        }
        // Distance in metres from the path-loss curve that Estimote uses for iBeacon-style signals.
        double ratio = (double) nearable.rssi / nearable.measuredPower;
        double distance = ratio < 1 ? Math.pow(ratio, 10) : 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
        if (distance < 0.5)
        {
            return Proximity.IMMEDIATE;
        }
        return distance <= 3.0 ? Proximity.NEAR : Proximity.FAR;
    }
}
