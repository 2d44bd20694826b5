// Stands in for the Play Licensing Library's com.google.android.vending.licensing.Obfuscator.
package com.google.android.vending.licensing;

public interface Obfuscator
{
}
