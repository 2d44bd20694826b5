package com.cylelix.lom.utils.badgesManager;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.badges.BadgeDialogFragment;
import com.cylelix.lom.utils.messages.MessageDescription;
import com.cylelix.lom.utils.messages.MessageQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Badges of a training earn themselves by playing the activity each one names (its "activityId").
 */
public class BadgesManager {

    private static BadgesManager sharedInstance;

    public static synchronized BadgesManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BadgesManager();
        }
        return sharedInstance;
    }

    /**
     * Unlocks the badges that the session of the sequence earns, and queues a popup for each. To be
     * called inside the write transaction that stores the session.
     *
     * @return the uids of the badges unlocked now
     */
    public List<String> checkBadgesForActivity(Sequence sequence, Session session) {
        List<String> unlockedBadgesIDs = new ArrayList<>();
        Training training = sequence.getTraining();
        if (!training.isBadgesEnabled() || training.isSandbox()) {
            return unlockedBadgesIDs;
        }
        for (Badge badge : training.getBadges()) {
            if (!badge.isUnlocked() && sequence.getUid().equals(badge.getActivityId())) {
                badge.setUnlocked(true);
                unlockedBadgesIDs.add(badge.getUid());
                MessageQueue.sharedInstance().postMessage(new BadgeUnlockedMessage(badge.getUid(), training.getUid()));
            }
        }
        return unlockedBadgesIDs;
    }

    /**
     * The popup of an unlocked badge. Only the uids are kept, the message being shown later.
     */
    private static class BadgeUnlockedMessage extends MessageDescription {

        private final String badgeUid;
        private final String trainingUid;

        BadgeUnlockedMessage(String badgeUid, String trainingUid) {
            this.badgeUid = badgeUid;
            this.trainingUid = trainingUid;
        }

        @Override
        public void showMessage(Activity activity, DialogInterface.OnDismissListener dismissListener) {
            BadgeDialogFragment dialog = BadgeDialogFragment.newInstanceForUnlocking(Badge.badgeForTraining(badgeUid, trainingUid));
            dialog.setOnDismissListener(dismissListener);
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), BadgeDialogFragment.class.getSimpleName());
        }
    }
}
