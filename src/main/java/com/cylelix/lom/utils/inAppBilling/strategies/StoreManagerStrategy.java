package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmProduct;
import com.cylelix.lom.data.realm.RealmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the products of a purchase condition from one key of its data: a list of values of one
 * Product field.
 */
public abstract class StoreManagerStrategy {

    protected abstract String dataKey();

    protected abstract String productField();

    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition) {
        Map<?, ?> data = (Map<?, ?>) unlockCondition.getData();
        List<?> values = data == null ? null : (List<?>) data.get(dataKey());
        if (values == null || values.isEmpty()) {
            return new ArrayList<>();
        }
        String[] keys = new String[values.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(values.get(i));
        }
        List<Product> products = new ArrayList<>();
        for (RealmProduct row : RealmManager.sharedInstance().getDefaultRealm().where(Product.REALM_CLASS).in(productField(), keys).findAll()) {
            products.add(new Product(row));
        }
        return products;
    }
}
