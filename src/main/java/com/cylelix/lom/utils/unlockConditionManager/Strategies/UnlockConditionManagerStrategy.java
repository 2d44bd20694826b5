/*
 * Defines the contract that each unlock condition type implements. UnlockConditionManager
 * registers one instance per type and forwards every question about a condition to it. Background
 * checks, user-started attempts, reset rules and lock messages all go through these methods, so a
 * new type has to answer each of them.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

/**
 * How one type of unlock condition is checked in the background, unlocked by the user and
 * explained when locked.
 */
public abstract class UnlockConditionManagerStrategy {

    /**
     * Key under which UnlockConditionManager registers the strategy; a later strategy with the
     * same type replaces it.
     */
    public abstract UnlockConditionType unlockConditionType();

    /**
     * Starts an attempt and returns its handler, which the manager holds until the handler reports
     * completion.
     */
    public abstract UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context,
                                                                                      UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                                      UnlockConditionManager.UnlockConditionFailureAction failureAction,
                                                                                      Bundle savedInstanceState);

    public abstract boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition);

    /**
     * Runs inside a write transaction on bgRealm.
     */
    public abstract void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm);

    public abstract boolean userMustBeAuthenticated(UnlockCondition unlockCondition);

    /**
     * The message of the returned exception is the text shown to the user, for example in the live
     * session alert.
     */
    public abstract Exception lockReason(UnlockCondition unlockCondition);

    public abstract boolean canBeReset(UnlockCondition unlockCondition);
}
