// Stands in for the Play Licensing Library's com.google.android.vending.licensing.AESObfuscator (nothing is stored, so nothing is obfuscated).
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator
{
    public AESObfuscator(byte[] salt, String applicationId, String deviceId)
    {
    }
}
