package com.cylelix.lom.utils.inAppBilling.strategies;

/**
 * Products named by uid under "products" in the condition data.
 */
public class StoreManagerStrategyDefault extends StoreManagerStrategy {

    @Override
    protected String dataKey() {
        return "products";
    }

    @Override
    protected String productField() {
        return "uid";
    }
}
