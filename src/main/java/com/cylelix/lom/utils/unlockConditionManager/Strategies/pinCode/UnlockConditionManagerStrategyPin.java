/*
 * Declares the PIN code unlock strategy, which is unlocked only through a user action. The
 * background check does nothing, while executeStrategyOnUserAction builds a
 * UnlockConditionManagerStrategyPinHandler, starts it and returns it to the caller. No signed-in
 * user is needed, and the condition can be reset only while it has not been triggered.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyPin extends UnlockConditionManagerStrategy {

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.PIN_CODE;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, final Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, final Bundle savedInstanceState) {
        // A new handler per request keeps each attempt's condition and callbacks apart; the
        // handler shows the PIN screen itself.
        UnlockConditionManagerStrategyPinHandler handler = new UnlockConditionManagerStrategyPinHandler();
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, savedInstanceState);
        return handler;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        // Returns true because a PIN condition can only be met by user input.
        return true;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // nothing to check, unlocking only happens on user action
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        // The message depends on whether the condition unlocks a coaching (non-null
        // getUnlockedCoaching) or a sequence.
        return new Exception(unlockCondition.getUnlockedCoaching() != null ? LocalizationManager.localizedString("UnlockCondition.pinCodeLocked.coaching.message") : LocalizationManager.localizedString("UnlockCondition.pinCodeLocked.sequence.message"));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        // Once triggered, the condition can no longer be reset.
        return !unlockCondition.isTriggered();
    }
}
