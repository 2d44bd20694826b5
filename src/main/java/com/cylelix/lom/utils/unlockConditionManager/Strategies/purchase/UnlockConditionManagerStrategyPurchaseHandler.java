/*
 * Carries out one purchase attempt. It looks up the store products tied to the condition, then
 * either shows a store dialog wired back to this handler or, when there are no products, alerts
 * the user and fails at once. The dialog's outcome comes back through
 * storeDialogDidSucceedPurchase or storeDialogDidNotPurchase. Each path ends the attempt by
 * notifying UnlockConditionManager that the handler is completed.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.dialogs.store.StoreDialogFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.StoreManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.List;

public class UnlockConditionManagerStrategyPurchaseHandler extends UnlockConditionManagerStrategyHandler {
    // region Logic
    @Override
    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, final Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                            UnlockConditionManager.UnlockConditionFailureAction failureAction, final Bundle savedInstanceState) {
        this.unlockCondition = unlockCondition;
        this.successAction = successAction;
        this.failureAction = failureAction;

        // An empty product list is treated as the error case, and the list must be non-null for
        // isEmpty to be called.
        List<Product> productList = StoreManager.sharedInstance().productsForUnlockCondition(unlockCondition);

        if (productList.isEmpty()) {
            // No product, error case
            generateProductsError(failureAction);
        } else {
            StoreDialogFragment storeDialogFragment = StoreDialogFragment.newInstance();
            // The dialog gets this handler and the products, so it can report the result back
            // here.
            storeDialogFragment.setUnlockConditionStrategy(this, productList);

            NavigationUtils.INSTANCE.showDialogFragment(storeDialogFragment);
        }
    }

    /**
     * Here the failure action runs before the manager is notified, the reverse of the order in the
     * store callbacks below.
     */
    private void generateProductsError(UnlockConditionManager.UnlockConditionFailureAction failureAction) {
        AlertsUtils.alertInfo(LocalizationManager.localizedString("UnlockConditionManagerStrategyPurchase.noProductsAvailable.error.message"));

        if (failureAction != null) {
            failureAction.executeFailureAction(null);
        }

        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
    }
    // endregion

    public void storeDialogDidSucceedPurchase(Product product, Purchase purchase) {
        // The purchase is registered only when both product and purchase are present; completion
        // and the success action run either way.
        if (product != null && purchase != null) {
            InAppBillingManager.sharedInstance().registerPurchase(product, purchase);
        }

        // The manager is notified before the success action runs.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);

        if (successAction != null)
            successAction.executeSuccessAction();
    }

    public void storeDialogDidNotPurchase() {
        // This keeps the same order as a success: completion first, then the failure action with
        // no error.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);

        if (failureAction != null)
            failureAction.executeFailureAction(null);
    }
}
