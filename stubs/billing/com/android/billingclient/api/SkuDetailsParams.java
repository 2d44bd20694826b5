// Stands in for Google Play Billing Library 3 (com.android.billingclient:billing, not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    final List<String> skus;
    final String type;

    private SkuDetailsParams(List<String> skus, String type)
    {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private List<String> skus;
        private String type;

        public Builder setSkusList(List<String> skus)
        {
            this.skus = skus;
            return this;
        }

        public Builder setType(String type)
        {
            this.type = type;
            return this;
        }

        /**
         * Builds without checking that a type and a SKU list were set, which the Play Billing
         * Library's builder requires.
         */
        public SkuDetailsParams build()
        {
            return new SkuDetailsParams(skus, type);
        }
    }
}
