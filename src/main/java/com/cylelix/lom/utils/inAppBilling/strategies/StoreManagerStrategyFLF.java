/*
 * Matches the products whose sku is among the SKUs listed in the condition's data map.
 */
package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Products shared between trainings, which the condition names by store SKU under "skus" in its
 * data.
 */
public class StoreManagerStrategyFLF extends StoreManagerStrategy {

    private static final String SKUS_KEY = "skus";

    @Override
    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition) {
        // Assumes the condition data, when present, is a map.
        Map<?, ?> data = (Map<?, ?>) unlockCondition.getData();
        List<?> skus = data == null ? null : (List<?>) data.get(SKUS_KEY);
        // Missing data, a missing list or an empty list all give an empty result without querying
        // Realm.
        if (skus == null || skus.isEmpty()) {
            return new ArrayList<>();
        }
        return products(RealmManager.sharedInstance().getDefaultRealm().where(Product.REALM_CLASS)
                .in("sku", skus.toArray(new String[0])));
    }
}
