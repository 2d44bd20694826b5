package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;

import java.util.List;

/**
 * The products of the condition's training: buying one unlocks the training's purchase
 * conditions.
 */
public class StoreManagerStrategyDefault extends StoreManagerStrategy {

    @Override
    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition) {
        return products(RealmManager.sharedInstance().getDefaultRealm().where(Product.REALM_CLASS)
                .equalTo("training.uid", unlockCondition.getTraining().getUid()));
    }
}
