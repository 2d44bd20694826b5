/*
 * Base for the ways of mapping an unlock condition to products; StoreManager merges the results of
 * all registered subclasses.
 */
package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmProduct;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * One way of finding the products that lift a purchase condition.
 */
public abstract class StoreManagerStrategy {

    public abstract List<Product> productsForUnlockCondition(UnlockCondition unlockCondition);

    /**
     * Runs the query and wraps each Realm row in a new Product, giving a plain list.
     */
    protected static List<Product> products(RealmQuery<RealmProduct> query) {
        List<Product> products = new ArrayList<>();
        for (RealmProduct row : query.findAll()) {
            products.add(new Product(row));
        }
        return products;
    }
}
