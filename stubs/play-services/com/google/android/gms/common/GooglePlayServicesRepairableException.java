// Stands in for com.google.android.gms.common.GooglePlayServicesRepairableException (nothing here throws it: there are no Play services to repair).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception
{
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message)
    {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode()
    {
        return connectionStatusCode;
    }
}
