/*
 * Gathers, for one unlock condition, the products that any registered StoreManagerStrategy
 * returns, and keeps each product uid once. registerPurchase in InAppBillingManager calls this to
 * decide which purchase conditions a product lifts.
 */
package com.cylelix.lom.utils.inAppBilling;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.utils.inAppBilling.strategies.StoreManagerStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the products that lift a purchase condition. Each registered strategy reads the
 * condition in its own way; their products are put together, each once.
 */
public class StoreManager {

    /**
     * Created eagerly, so the strategies registered on it are shared by every caller.
     */
    private static final StoreManager instance = new StoreManager();

    private final List<StoreManagerStrategy> strategies = new ArrayList<>();

    public static StoreManager sharedInstance() {
        return instance;
    }

    public void registerStoreStrategy(StoreManagerStrategy strategy) {
        strategies.add(strategy);
    }

    /**
     * Strategies are asked in registration order, and the first product seen for a uid is the one
     * kept. Example: A gives p1, p2 and B gives p2, p3, so the result is p1, p2, p3. With no
     * strategies it is empty.
     */
    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition) {
        List<Product> products = new ArrayList<>();
        List<String> productUids = new ArrayList<>();
        for (StoreManagerStrategy strategy : strategies) {
            for (Product product : strategy.productsForUnlockCondition(unlockCondition)) {
                if (!productUids.contains(product.getUid())) {
                    productUids.add(product.getUid());
                    products.add(product);
                }
            }
        }
        return products;
    }
}
