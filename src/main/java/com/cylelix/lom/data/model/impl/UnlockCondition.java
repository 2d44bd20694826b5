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
import java.util.List;
import java.util.Map;

/**
 * A condition locking a coaching or a sequence until it is triggered; what triggers it depends on
 * its type (see UnlockConditionType), through the strategy UnlockConditionManager has for it.
 * <p>
 * Server map: "uid", "type" (UnlockConditionType value), "position", "serverConfigured", "data":
 * for "default" {"sequences": uids of sequences to complete}, "date" {"date": ISO 8601},
 * "pinCode" {"code", "description"}, "nearable" {"identifiers"}, "purchase" {"unlocked"}.
 */
public class UnlockCondition extends AbstractEntity<RealmUnlockCondition> {
    public static final Class<RealmUnlockCondition> REALM_CLASS = RealmUnlockCondition.class;

    public UnlockCondition(RealmUnlockCondition realmObject) {
        super(realmObject);
    }

    /**
     * Checks, in a transaction of the default Realm, the untriggered date conditions: those whose
     * date has come are triggered.
     */
    public static void checkDateUnlockConditions() {
        defaultRealm().executeTransaction(realm -> {
            for (RealmUnlockCondition condition : realm.where(REALM_CLASS).equalTo("type", UnlockConditionType.DATE.getValue()).equalTo("triggered", false).findAll()) {
                UnlockConditionManager.sharedInstance().checkUnlockCondition(new UnlockCondition(condition), realm);
            }
        });
    }

    /**
     * Checks the untriggered conditions of the training with their strategies (a "default"
     * condition is triggered once its sequences are completed). Call inside a write transaction.
     */
    static void checkUnlockConditions(RealmTraining training, Realm realm) {
        for (RealmUnlockCondition condition : realm.where(REALM_CLASS).equalTo("training.uid", training.uid).equalTo("triggered", false).findAll()) {
            UnlockConditionManager.sharedInstance().checkUnlockCondition(new UnlockCondition(condition), realm);
        }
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
                if (old.uid != null && old.uid.equals(string(map, "uid"))) {
                    condition = old;
                }
            }
            if (condition == null) {
                condition = realm.createObject(REALM_CLASS);
            }
            condition.uid = string(map, "uid");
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
        return UnlockConditionManager.sharedInstance().canBeUnlockedOnUserAction(this);
    }

    public boolean userMustBeAuthenticated() {
        return UnlockConditionManager.sharedInstance().userMustBeAuthenticated(this);
    }

    public Exception lockReason() {
        return UnlockConditionManager.sharedInstance().lockReason(this);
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
