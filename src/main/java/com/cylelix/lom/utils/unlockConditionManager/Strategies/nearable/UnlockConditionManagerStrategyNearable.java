/*
 * Unlocks a nearable condition only through a user-started attempt run by
 * UnlockConditionManagerStrategyNearableHandler; background checks leave it unchanged. No login is
 * needed. The lock message depends on whether a coaching or a sequence is locked, and reset is
 * allowed only while the condition is not triggered.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

/**
 * Unlocks when the device comes near one of the beacons listed in the condition data, or with the
 * condition's pin code as a fallback. Both only happen on user action.
 */
public class UnlockConditionManagerStrategyNearable extends UnlockConditionManagerStrategy {

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.NEARABLE;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        // Each attempt gets a new handler, which is started before it is returned to the manager
        // that holds it.
        UnlockConditionManagerStrategyNearableHandler handler = new UnlockConditionManagerStrategyNearableHandler();
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, savedInstanceState);
        return handler;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        // True regardless of the condition data; the handler decides the outcome.
        return true;
    }

    /**
     * Empty: a background check never unlocks this type.
     */
    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // nothing to check, unlocking only happens on user action
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        // No login is required, unlike live sessions.
        return false;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        // Coaching message when the condition unlocks a coaching, sequence message otherwise.
        return new Exception(unlockCondition.getUnlockedCoaching() != null ? LocalizationManager.localizedString("UnlockCondition.nearableLocked.coaching.message") : LocalizationManager.localizedString("UnlockCondition.nearableLocked.sequence.message"));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        // Once triggered, the condition can no longer be reset.
        return !unlockCondition.isTriggered();
    }
}
