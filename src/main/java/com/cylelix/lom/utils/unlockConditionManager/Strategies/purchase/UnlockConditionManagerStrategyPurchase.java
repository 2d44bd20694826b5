/*
 * Defines the purchase unlock strategy, which works on two paths. In the background,
 * checkUnlockCondition reads an "unlocked" flag from the condition's server data; when the flag is
 * true it marks the condition triggered and force-unlocks it in the given Realm. On user action it
 * starts an UnlockConditionManagerStrategyPurchaseHandler that offers the matching store products.
 * Unlocking needs an authenticated user, and the condition can be reset only while it is not
 * triggered.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyPurchase extends UnlockConditionManagerStrategy {

    // region Attributes
    private static final String UNLOCKED_KEY = "unlocked";
    // endregion

    // region UnlockConditionStrategy
    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.PURCHASE;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // Conditions that are already triggered are left as they are, so a later false flag cannot
        // clear them. Conditions not configured on the server are skipped.
        if (unlockCondition.isTriggered() || !unlockCondition.isServerConfigured()) {
            return;
        }

        ArchivableMap data = (ArchivableMap) unlockCondition.getData();

        // Null data leaves the flag false; otherwise the "unlocked" value is converted with
        // booleanFromObject. For example, data with "unlocked" set to true leads to a forced
        // unlock.
        boolean unlockConditionTriggered = false;
        if (data != null) {
            Object unlockedObject = data.get(UNLOCKED_KEY);
            unlockConditionTriggered = ValuesUtils.booleanFromObject(unlockedObject);
        }

        unlockCondition.setTriggered(unlockConditionTriggered);

        if (unlockCondition.isTriggered()) {
            // The unlock uses the background Realm passed in, not the default one.
            unlockCondition.forceUnlock(bgRealm);
        }
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, final Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, final Bundle savedInstanceState) {
        // Each call builds a new handler, which either shows the store or reports failure at once
        // when no product matches.
        UnlockConditionManagerStrategyPurchaseHandler handler = new UnlockConditionManagerStrategyPurchaseHandler();
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, savedInstanceState);
        return handler;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        // Returns true because a purchase can be started by the user at any time.
        return true;
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        // Returns true because a purchase needs a signed-in user.
        return true;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        // The message depends on whether the condition unlocks a coaching (non-null
        // getUnlockedCoaching) or a sequence.
        return new Exception(unlockCondition.getUnlockedCoaching() != null ? LocalizationManager.localizedString("UnlockCondition.purchaseLocked.coaching.message") : LocalizationManager.localizedString("UnlockCondition.purchaseLocked.sequence.message"));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        return !unlockCondition.isTriggered();
    }
    // endregion
}
