/*
 * Keeps a demo-locked condition locked for good within the app: background checks leave it
 * unchanged, no user attempt can start, and it cannot be reset. Its only visible effect is the
 * lock message, chosen by whether the condition locks a coaching or a sequence.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.demo;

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
 * Content held back from a demo training: it never unlocks in the app. The server lifts it with
 * the full version of the training.
 */
public class UnlockConditionManagerStrategyDemo extends UnlockConditionManagerStrategy {

    @Override
    public UnlockConditionType unlockConditionType() {
        // Registers this strategy for DEMO conditions.
        return UnlockConditionType.DEMO;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        // Never called: a demo lock cannot be lifted by a user action.
        return null;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        // Returning false tells callers that no attempt can be started for a demo lock.
        return false;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // nothing to check
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        // No attempt exists, so no login is asked for.
        return false;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        // The coaching message is used when the condition unlocks a coaching, and the sequence
        // message otherwise.
        return new Exception(unlockCondition.getUnlockedCoaching() != null ? LocalizationManager.localizedString("UnlockCondition.demoLocked.coaching.message") : LocalizationManager.localizedString("UnlockCondition.demoLocked.sequence.message"));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        // False: a demo lock is never reset along with progress.
        return false;
    }
}
