// Stands in for com.google.firebase.iid.InstanceIdResult.
package com.google.firebase.iid;

/**
 * A class here; Firebase's is an interface.
 */
public class InstanceIdResult
{
    private final String token;

    InstanceIdResult(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }
}
