package com.cylelix.lom.utils.inAppBilling.strategies;

/**
 * Conditions configured with store product ids: products named by SKU under "skus" in the
 * condition data.
 */
public class StoreManagerStrategyFLF extends StoreManagerStrategy {

    @Override
    protected String dataKey() {
        return "skus";
    }

    @Override
    protected String productField() {
        return "sku";
    }
}
