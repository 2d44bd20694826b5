// Stands in for the Play Licensing Library's com.google.android.vending.licensing.Policy.
package com.google.android.vending.licensing;

public interface Policy
{
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
