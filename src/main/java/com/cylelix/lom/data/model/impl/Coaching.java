/*
 * Wraps a stored coaching row and keeps it in step with the server. configureWithMap rewrites its
 * fields and rebuilds its sequences, reusing rows through Sequence.configuredSequence and deleting
 * the ones the server no longer lists. It also replaces its toolbox categories with new rows and
 * rebuilds its unlock conditions, from which the accessible flag is derived. That flag and the
 * sequences' session counts drive the static query for started-nothing coachings. delete removes
 * the dependent rows before the coaching itself, and every write needs a write transaction.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.types.CoachingType;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A step of a training: a group of sequences, locked until its unlock conditions are met.
 * <p>
 * Server map: "uid", "type" ("standard" or "toolbox"), "title", "image", "introduction" (message
 * shown before its first sequence), "position", "sequences" (Sequence maps), "toolboxCategories"
 * (ToolboxCategory maps, toolboxes only), "unlockConditions" (UnlockCondition maps).
 */
public class Coaching extends AbstractEntity<RealmCoaching> {
    public static final Class<RealmCoaching> REALM_CLASS = RealmCoaching.class;

    public Coaching(RealmCoaching realmObject) {
        super(realmObject);
    }

    /**
     * The accessible coachings of which a sequence was never played, of every training; toolboxes
     * only when asked.
     */
    public static RealmQuery<RealmCoaching> unlockedNonCompletedCoachingsQuery(boolean includeToolboxes, Realm realm) {
        // The filter on a linked field matches when any of the coaching's sequences has a session
        // count of zero.
        RealmQuery<RealmCoaching> query = realm.where(REALM_CLASS).equalTo("accessible", true).equalTo("sequences.sessionsCount", 0);
        // Toolboxes are excluded by comparing the stored type string with the TOOLBOX value.
        return includeToolboxes ? query : query.notEqualTo("type", CoachingType.TOOLBOX.getValue());
    }

    void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.uid = string(map, "uid");
        realmObject.type = string(map, "type");
        realmObject.title = string(map, "title");
        realmObject.image = string(map, "image");
        // The flag is set only while no introduction is stored yet, so a flag turned off by the
        // learner survives later syncs. For example, the first sync with "Hi" sets the flag to
        // true, the learner dismisses it (false), and the next sync with "Hi" leaves it false.
        if (realmObject.introduction == null) {
            realmObject.shouldDisplayIntroduction = map.get("introduction") != null;
        }
        // Stored after the check above, so that check sees the previous introduction.
        realmObject.introduction = string(map, "introduction");
        realmObject.position = ValuesUtils.integerFromObject(map.get("position"));

        // The new list follows the server's order. Sequences reused by configuredSequence appear
        // here too, so they are not deleted below.
        RealmList<RealmSequence> sequences = new RealmList<>();
        for (Map<String, Object> sequenceMap : maps(map.get("sequences"))) {
            sequences.add(Sequence.configuredSequence(sequenceMap, realmObject, realm));
        }
        // Iterates over a copy because deleting rows can alter the managed list being walked.
        for (RealmSequence removed : new ArrayList<>(realmObject.sequences)) {
            if (!sequences.contains(removed)) {
                Sequence.deleteRealmSequence(removed);
            }
        }
        // Assigned only after the stale rows are gone.
        realmObject.sequences = sequences;

        RealmList<RealmToolboxCategory> categories = new RealmList<>();
        for (Map<String, Object> categoryMap : maps(map.get("toolboxCategories"))) {
            // Categories are always new rows. The old ones are deleted only after the replacements
            // exist.
            RealmToolboxCategory category = realm.createObject(RealmToolboxCategory.class);
            new ToolboxCategory(category).configureWithMap(categoryMap, realmObject);
            categories.add(category);
        }
        deleteAll(realmObject.toolboxCategories);
        realmObject.toolboxCategories = categories;

        // Existing conditions and the training are passed along so the helper can build the new
        // list against them.
        realmObject.unlockConditions = UnlockCondition.configuredUnlockConditions(map.get("unlockConditions"), realmObject.unlockConditions, realmObject.training, realm);
        // Each condition points back to the coaching it unlocks.
        for (RealmUnlockCondition condition : realmObject.unlockConditions) {
            condition.unlockedCoaching = realmObject;
        }
        // Accessibility is recomputed on every sync from the rebuilt conditions.
        realmObject.accessible = UnlockCondition.allTriggered(realmObject.unlockConditions);
    }

    @Override
    public void delete() {
        // A copy again, because each deletion changes the live list.
        for (RealmSequence sequence : new ArrayList<>(realmObject.sequences)) {
            Sequence.deleteRealmSequence(sequence);
        }
        deleteAll(realmObject.toolboxCategories);
        deleteAll(realmObject.unlockConditions);
        // The row itself goes last, since the dependent rows above are reached through it.
        super.delete();
    }

    public CoachingType coachingType() {
        return CoachingType.fromString(realmObject.type);
    }

    /**
     * Its sequences, by position.
     */
    @SuppressWarnings("unchecked")
    public List<Sequence> getSequences() {
        return EntitiesFactory.entitiesForRealmObjects(realmObject.sequences);
    }

    /**
     * The sequences listed in the training path: all but those the server hides.
     */
    public List<Sequence> visibleSequences(Realm realm) {
        List<Sequence> visible = new ArrayList<>();
        for (Sequence sequence : getSequences()) {
            // Only the stored hidden flag decides. The server's order is kept.
            if (!sequence.getRealmObject().hidden) {
                visible.add(sequence);
            }
        }
        return visible;
    }

    public boolean isAccessible() {
        return realmObject.accessible;
    }

    public boolean isFirstCoaching() {
        // Reads the training's standard coachings from the default realm.
        List<Coaching> coachings = getTraining().coachingStandard(defaultRealm());
        // With no standard coachings the answer is false, not an error.
        return !coachings.isEmpty() && coachings.get(0).equals(this);
    }

    public List<UnlockCondition> getSortedUnlockConditions() {
        return UnlockCondition.sorted(realmObject.unlockConditions);
    }

    /**
     * Why the coaching is locked: the reason of its first untriggered condition; null when none.
     */
    public Exception lockReason() {
        // Walks the conditions in sorted order, so the reason given is that of the earliest
        // untriggered one.
        for (UnlockCondition condition : getSortedUnlockConditions()) {
            if (!condition.isTriggered()) {
                return condition.lockReason();
            }
        }
        return null;
    }

    public String coachingPresentationMessage() {
        return realmObject.introduction;
    }

    public boolean isShouldDisplayIntroduction() {
        return realmObject.shouldDisplayIntroduction;
    }

    public void setShouldDisplayIntroduction(boolean shouldDisplayIntroduction) {
        realmObject.shouldDisplayIntroduction = shouldDisplayIntroduction;
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public String getImage() {
        return realmObject.image;
    }

    public int getPosition() {
        return realmObject.position;
    }

    public Training getTraining() {
        return (Training) EntitiesFactory.entityForRealmObject(realmObject.training);
    }
}
