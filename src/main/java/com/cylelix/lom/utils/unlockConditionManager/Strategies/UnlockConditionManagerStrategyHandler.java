/*
 * Base of one user-started unlock attempt: a subclass stores the condition and both actions when
 * it starts, and its later callbacks read them back.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

/**
 * One user attempt at unlocking a condition. It ends by calling
 * UnlockConditionManager.strategyHandlerCompleted.
 */
public abstract class UnlockConditionManagerStrategyHandler {

    protected UnlockCondition unlockCondition;
    protected UnlockConditionManager.UnlockConditionSuccessAction successAction;
    protected UnlockConditionManager.UnlockConditionFailureAction failureAction;

    /**
     * Must fill the three protected fields before any work that can end the attempt, since the
     * attempt's callbacks read them.
     */
    public abstract void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                     UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState);

    /**
     * Null until executeStrategyOnUserAction has stored a condition.
     */
    public UnlockCondition getUnlockCondition() {
        return unlockCondition;
    }
}
