/*
 * Lets a learner unlock a live session condition only by asking the server on demand. Each attempt
 * runs in a new UnlockConditionManagerStrategyLiveSessionHandler, and there is no background
 * check. It requires an authenticated user and can be reset while it is not triggered.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.live;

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
 * A live session activity opens when the trainer opens it in the live session: the learner asks
 * the server on user action.
 */
public class UnlockConditionManagerStrategyLiveSession extends UnlockConditionManagerStrategy {

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.LIVE_SESSION;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        // A new handler for each attempt keeps each attempt's condition and actions apart.
        UnlockConditionManagerStrategyLiveSessionHandler handler = new UnlockConditionManagerStrategyLiveSessionHandler();
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, savedInstanceState);
        // The handler is returned already started, so UnlockConditionManager can hold it until it
        // reports completion.
        return handler;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        // True for every condition of this type, whatever its data.
        return true;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // nothing to check, the server is asked on user action
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        // The learner joins the live session under his account.
        return true;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        // One message covers both coachings and sequences, unlike the other strategies, which
        // choose by whether a coaching is unlocked.
        return new Exception(LocalizationManager.localizedString("UnlockCondition.liveSessionLocked.sequence.message"));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        // Reset is allowed only while the condition is not triggered; once it is triggered it
        // stays as it is.
        return !unlockCondition.isTriggered();
    }
}
