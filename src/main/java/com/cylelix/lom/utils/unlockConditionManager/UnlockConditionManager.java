/*
 * Keeps one strategy per unlock condition type and answers every question about a condition by
 * delegating to the strategy of its type, giving false or null when none is registered. A
 * user-started attempt returns a handler that is kept in a list until it calls
 * strategyHandlerCompleted. A second list catches handlers that complete before they are added, so
 * the two calls work in either order.
 */
package com.cylelix.lom.utils.unlockConditionManager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each unlock condition to the strategy registered for its type. A handler started on user
 * action is held here until it reports strategyHandlerCompleted.
 */
public class UnlockConditionManager {

    /**
     * Caller's callback, run after an attempt unlocks its condition.
     */
    public static abstract class UnlockConditionSuccessAction {
        public abstract void executeSuccessAction();
    }

    /**
     * Caller's callback, run when an attempt ends without unlocking; the exception may be null.
     */
    public static abstract class UnlockConditionFailureAction {
        public abstract void executeFailureAction(@Nullable Exception e);
    }

    /**
     * One eager instance serves the whole app, and the strategies registered on it are kept for
     * its lifetime.
     */
    private static final UnlockConditionManager instance = new UnlockConditionManager();

    private final Map<UnlockConditionType, UnlockConditionManagerStrategy> strategies = new HashMap<>();
    /**
     * Keeps a reference to each handler whose attempt is still under way.
     */
    private final List<UnlockConditionManagerStrategyHandler> runningHandlers = new ArrayList<>();
    /**
     * Holds handlers that reported completion before executeStrategyOnUserAction could add them;
     * each is removed again right after.
     */
    private final List<UnlockConditionManagerStrategyHandler> completedHandlers = new ArrayList<>();

    public static UnlockConditionManager sharedInstance() {
        return instance;
    }

    public void registerStrategy(UnlockConditionManagerStrategy strategy) {
        // A strategy for a type that is already registered replaces the earlier one.
        strategies.put(strategy.unlockConditionType(), strategy);
    }

    /**
     * Callers only come here for conditions that canBeUnlockedOnUserAction, so a strategy exists.
     */
    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionSuccessAction successAction,
                                            UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        UnlockConditionManagerStrategyHandler handler = strategyFor(unlockCondition).executeStrategyOnUserAction(unlockCondition, context, successAction,
                failureAction, savedInstanceState);
        // A handler may complete while it starts (for example with no product): it is then not
        // held.
        if (!completedHandlers.remove(handler)) {
            // Example: a handler that finishes synchronously is first put in completedHandlers by
            // strategyHandlerCompleted, then removed here and never held; one that finishes later
            // is held here and removed by strategyHandlerCompleted.
            runningHandlers.add(handler);
        }
    }

    public void strategyHandlerCompleted(UnlockConditionManagerStrategyHandler handler) {
        // A handler that is not yet held is parked in completedHandlers for
        // executeStrategyOnUserAction to find.
        if (!runningHandlers.remove(handler)) {
            completedHandlers.add(handler);
        }
    }

    // region Strategy of a condition (called by UnlockCondition)
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        UnlockConditionManagerStrategy strategy = strategyFor(unlockCondition);
        return strategy != null && strategy.canBeUnlockedOnUserAction(unlockCondition);
    }

    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        UnlockConditionManagerStrategy strategy = strategyFor(unlockCondition);
        if (strategy != null) {
            strategy.checkUnlockCondition(unlockCondition, bgRealm);
        }
    }

    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        UnlockConditionManagerStrategy strategy = strategyFor(unlockCondition);
        return strategy != null && strategy.userMustBeAuthenticated(unlockCondition);
    }

    public Exception lockReason(UnlockCondition unlockCondition) {
        UnlockConditionManagerStrategy strategy = strategyFor(unlockCondition);
        // Null when no strategy is registered for the type.
        return strategy != null ? strategy.lockReason(unlockCondition) : null;
    }

    public boolean canBeReset(UnlockCondition unlockCondition) {
        UnlockConditionManagerStrategy strategy = strategyFor(unlockCondition);
        return strategy != null && strategy.canBeReset(unlockCondition);
    }

    private UnlockConditionManagerStrategy strategyFor(UnlockCondition unlockCondition) {
        // Looks up by the condition's type; gives null for an unregistered type.
        return strategies.get(unlockCondition.unlockConditionType());
    }
    // endregion
}
