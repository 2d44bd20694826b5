// Stands in for Google Play Billing Library 3 (com.android.billingclient:billing, not on Maven Central).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
    private final String originalJson;
    private final String sku;

    public SkuDetails(String jsonSkuDetails)
    {
        originalJson = jsonSkuDetails;
        try
        {
            sku = new JSONObject(jsonSkuDetails).getString("productId");
        }
        catch (JSONException e)
        {
            // The library's constructor throws JSONException itself; here it is wrapped unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku()
    {
        return sku;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }
}
