/*
 * Checks, inside the background write transaction, each sequence uid from the condition data
 * against the realm, and unlocks when none is missing or incomplete. Users cannot start an
 * attempt, and the condition can always be reset. The lock message depends on whether a coaching
 * or a sequence is locked.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.regular;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

/**
 * The regular path rule: unlocks once every sequence listed in the condition data ("sequences",
 * uids in the same training) is completed.
 */
public class UnlockConditionManagerStrategyDefault extends UnlockConditionManagerStrategy {

    private static final String SEQUENCES_KEY = "sequences";

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.DEFAULT;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction successAction,
                                                                             UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle savedInstanceState) {
        // Never called: completing the listed sequences is the only way.
        return null;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm bgRealm) {
        // Conditions that are already triggered are skipped, so they are not unlocked twice.
        if (unlockCondition.isTriggered()) {
            return;
        }
        Map<?, ?> data = (Map<?, ?>) unlockCondition.getData();
        List<?> sequenceUids = data == null ? null : (List<?>) data.get(SEQUENCES_KEY);
        // No data, or no "sequences" entry, leaves the condition locked.
        if (sequenceUids == null) {
            return;
        }
        // Uids are looked up within this training only, so a sequence with the same uid in another
        // training does not count.
        String trainingUid = unlockCondition.getTraining().getUid();
        for (Object sequenceUid : sequenceUids) {
            // Each entry, whatever its type, is turned into text with String.valueOf before the
            // lookup.
            Sequence sequence = Sequence.sequenceForTraining(String.valueOf(sequenceUid), trainingUid, bgRealm);
            // One missing or incomplete sequence stops the check: with ["a", "b"] where only "a"
            // is completed, the loop returns on "b".
            if (sequence == null || !sequence.isCompleted()) {
                return;
            }
        }
        // Reached only when every entry passed; an empty list passes at once and unlocks.
        unlockCondition.forceUnlock(bgRealm);
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        return new Exception(unlockCondition.getUnlockedCoaching() != null ? LocalizationManager.localizedString("UnlockCondition.defaultLocked.coaching.message") : LocalizationManager.localizedString("UnlockCondition.defaultLocked.sequence.message"));
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        // Progress can be reset, and so can what it unlocked.
        return true;
    }
}
