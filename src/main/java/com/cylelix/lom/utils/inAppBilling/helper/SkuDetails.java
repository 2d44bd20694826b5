/*
 * Reads title, formatted price, price in micros and currency from the store's SKU JSON, and keeps
 * that JSON as given.
 */
package com.cylelix.lom.utils.inAppBilling.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it (its JSON sku details): formatted price, price in micros and
 * currency.
 */
public class SkuDetails {

    private final String json;
    private final String title;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // The raw JSON is kept so that buy can rebuild the billing library's own SkuDetails from
        // it.
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        title = o.optString("title");
        price = o.optString("price");
        // Example: 990000 micros means 0.99 in the currency. optLong gives 0 when the field is
        // absent.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getJson() {
        return json;
    }
}
