package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A condition locking a coaching or a sequence until it is triggered; what triggers it depends on
 * its type (see UnlockConditionType), through the strategy UnlockConditionManager has for it.
 * <p>
 * Server map: "id", "type" (UnlockConditionType value), "position", "serverConfigured", "data":
 * for "default" {"sequenceIds", "coachingIds"} (all played), "date" {"date": seconds},
 * "pinCode" {"code", "description"}, "nearable" {"identifiers"}, "purchase" {"unlocked"}.
 */
public class UnlockCondition extends AbstractEntity<RealmUnlockCondition> {
    public static final Class<RealmUnlockCondition> REALM_CLASS = RealmUnlockCondition.class;
    private static final String DATE_KEY = "date";
    private static final String SEQUENCES_KEY = "sequenceIds";
    private static final String COACHINGS_KEY = "coachingIds";

    public UnlockCondition(RealmUnlockCondition realmObject) {
        super(realmObject);
    }

    /**
     * Triggers, in a transaction of the default Realm, the date conditions whose date has come.
     */
    public static void checkDateUnlockConditions() {
        Realm realm = defaultRealm();
        realm.executeTransaction(r -> {
            long now = new Date().getTime() / 1000;
            for (RealmUnlockCondition condition : r.where(REALM_CLASS).equalTo("type", UnlockConditionType.DATE.getValue()).equalTo("triggered", false).findAll()) {
                UnlockCondition unlockCondition = new UnlockCondition(condition);
                Object data = unlockCondition.getData();
                if (data instanceof Map && ValuesUtils.longFromObject(((Map<?, ?>) data).get(DATE_KEY)) <= now) {
                    unlockCondition.forceUnlock(r);
                }
            }
        });
    }

    /**
     * Triggers the untriggered "default" conditions of the training whose sequences and coachings
     * have all been played.
     */
    static void checkTriggeredUnlockConditions(RealmTraining training, Realm realm) {
        for (RealmUnlockCondition condition : realm.where(REALM_CLASS).equalTo("training.uid", training.uid).equalTo("type", UnlockConditionType.DEFAULT.getValue()).equalTo("triggered", false).findAll()) {
            UnlockCondition unlockCondition = new UnlockCondition(condition);
            if (unlockCondition.requirementsMet(realm)) {
                unlockCondition.forceUnlock(realm);
            }
        }
    }

    private boolean requirementsMet(Realm realm) {
        Object data = getData();
        if (!(data instanceof Map)) {
            return false;
        }
        Object sequenceIds = ((Map<?, ?>) data).get(SEQUENCES_KEY);
        if (sequenceIds instanceof List) {
            for (Object uid : (List<?>) sequenceIds) {
                if (realm.where(RealmSequence.class).equalTo("training.uid", realmObject.training.uid).equalTo("uid", ValuesUtils.stringFromObject(uid)).equalTo("sessionsCount", 0).count() > 0) {
                    return false;
                }
            }
        }
        Object coachingIds = ((Map<?, ?>) data).get(COACHINGS_KEY);
        if (coachingIds instanceof List) {
            for (Object uid : (List<?>) coachingIds) {
                if (realm.where(RealmCoaching.class).equalTo("training.uid", realmObject.training.uid).equalTo("uid", ValuesUtils.stringFromObject(uid)).equalTo("sequences.sessionsCount", 0).count() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The conditions of a server list, reusing the existing rows of the same uid (so that a
     * triggered condition stays triggered) and deleting the others.
     */
    static RealmList<RealmUnlockCondition> configuredUnlockConditions(Object maps, RealmList<RealmUnlockCondition> existing, RealmTraining training, Realm realm) {
        RealmList<RealmUnlockCondition> conditions = new RealmList<>();
        for (Map<String, Object> map : maps(maps)) {
            RealmUnlockCondition condition = null;
            for (RealmUnlockCondition old : existing) {
                if (old.uid != null && old.uid.equals(string(map, "id"))) {
                    condition = old;
                }
            }
            if (condition == null) {
                condition = realm.createObject(REALM_CLASS);
            }
            condition.uid = string(map, "id");
            condition.type = string(map, "type");
            condition.position = ValuesUtils.integerFromObject(map.get("position"));
            condition.serverConfigured = ValuesUtils.booleanFromObject(map.get("serverConfigured"));
            condition.data = archive(map.get("data"));
            condition.training = training;
            conditions.add(condition);
        }
        for (RealmUnlockCondition old : new ArrayList<>(existing)) {
            if (!conditions.contains(old)) {
                old.deleteFromRealm();
            }
        }
        return conditions;
    }

    static boolean allTriggered(List<RealmUnlockCondition> conditions) {
        for (RealmUnlockCondition condition : conditions) {
            if (!condition.triggered) {
                return false;
            }
        }
        return true;
    }

    static List<UnlockCondition> sorted(List<RealmUnlockCondition> conditions) {
        List<UnlockCondition> sorted = new ArrayList<>();
        for (RealmUnlockCondition condition : conditions) {
            sorted.add(new UnlockCondition(condition));
        }
        Collections.sort(sorted, Comparator.comparingInt(condition -> condition.realmObject.position));
        return sorted;
    }

    /**
     * Triggers the condition; the coaching or sequence it locks opens once all its conditions
     * are triggered. Call inside a write transaction.
     */
    public void forceUnlock() {
        realmObject.triggered = true;
        RealmCoaching coaching = realmObject.unlockedCoaching;
        if (coaching != null) {
            coaching.accessible = allTriggered(coaching.unlockConditions);
        }
        RealmSequence sequence = realmObject.unlockedSequence;
        if (sequence != null) {
            sequence.accessible = allTriggered(sequence.unlockConditions);
        }
    }

    /**
     * forceUnlock for a condition read from that (background) Realm.
     */
    public void forceUnlock(Realm realm) {
        forceUnlock();
    }

    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.fromString(realmObject.type);
    }

    public boolean canBeUnlockedOnUserAction() {
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).canBeUnlockedOnUserAction(this);
    }

    public boolean userMustBeAuthenticated() {
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).userMustBeAuthenticated(this);
    }

    public Exception lockReason() {
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).lockReason(this);
    }

    public String getUid() {
        return realmObject.uid;
    }

    /**
     * The condition's data: an ArchivableMap, or null.
     */
    public Object getData() {
        return ArchivableObject.unarchive(realmObject.data);
    }

    public boolean isTriggered() {
        return realmObject.triggered;
    }

    public void setTriggered(boolean triggered) {
        realmObject.triggered = triggered;
    }

    public boolean isServerConfigured() {
        return realmObject.serverConfigured;
    }

    public Training getTraining() {
        return (Training) EntitiesFactory.entityForRealmObject(realmObject.training);
    }

    public Coaching getUnlockedCoaching() {
        return (Coaching) EntitiesFactory.entityForRealmObject(realmObject.unlockedCoaching);
    }

    public Sequence getUnlockedSequence() {
        return (Sequence) EntitiesFactory.entityForRealmObject(realmObject.unlockedSequence);
    }
}
