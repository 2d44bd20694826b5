package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBadge;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

/**
 * A badge of a training, unlocked by the learner's activity.
 * <p>
 * Server map (in a training's "badges"): "uid", "name", "description", "position", "activityId"
 * (the sequence whose play earns it).
 */
public class Badge extends AbstractEntity<RealmBadge> {
    public static final Class<RealmBadge> REALM_CLASS = RealmBadge.class;

    public Badge(RealmBadge realmObject) {
        super(realmObject);
    }

    /**
     * Null when the training has no badge of that uid.
     */
    public static Badge badgeForTraining(String badgeUid, String trainingUid) {
        RealmBadge badge = defaultRealm().where(REALM_CLASS).equalTo("uid", badgeUid).equalTo("training.uid", trainingUid).findFirst();
        return badge == null ? null : new Badge(badge);
    }

    /**
     * The training's badges, unlocked ones first, each group by position.
     */
    @SuppressWarnings("unchecked")
    public static List<Badge> sortedBadgesForTraining(Realm realm, Training training) {
        List<Badge> badges = EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).equalTo("training.uid", training.getUid()).sort("position").findAll());
        badges.sort((lhs, rhs) -> Boolean.compare(rhs.isUnlocked(), lhs.isUnlocked()));
        return badges;
    }

    void configureWithMap(Map<String, Object> map) {
        realmObject.uid = string(map, "uid");
        realmObject.name = string(map, "name");
        realmObject.badgeDescription = string(map, "description");
        realmObject.position = ValuesUtils.integerFromObject(map.get("position"));
        realmObject.activityId = string(map, "activityId");
    }

    /**
     * The badge's picture, tinted by the screens after its state.
     */
    public int getBadgeResource() {
        return R.drawable.ic_badge;
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getName() {
        return realmObject.name;
    }

    public String getBadgeDescription() {
        return realmObject.badgeDescription;
    }

    public boolean isUnlocked() {
        return realmObject.unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        realmObject.unlocked = unlocked;
    }

    public String getActivityId() {
        return realmObject.activityId;
    }

    public Training getTraining() {
        return (Training) EntitiesFactory.entityForRealmObject(realmObject.training);
    }
}
