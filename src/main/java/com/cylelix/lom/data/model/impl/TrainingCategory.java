/*
 * Wraps a stored catalogue category so it can be filled from a server map, turned into a map for
 * web contents, and walked as a tree. The tree lives only in each row's parent link: top-level
 * categories have no parent, and children and trainings are found by querying rows that point at
 * this uid, each ordered by position. The parent is looked up among stored categories when the row
 * is filled, so it must be stored first to be linked.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A category of the catalogue: child categories and the trainings whose root category it is.
 * <p>
 * Server map: "uid", "title", "image", "position", "parentUid".
 */
public class TrainingCategory extends AbstractEntity<RealmTrainingCategory> {
    public static final Class<RealmTrainingCategory> REALM_CLASS = RealmTrainingCategory.class;

    public TrainingCategory(RealmTrainingCategory realmObject) {
        super(realmObject);
    }

    /**
     * The categories without parent, by position.
     */
    @SuppressWarnings("unchecked")
    public static List<TrainingCategory> topLevelTrainingCategories(Realm realm) {
        // Realm sorts ascending by default, so the lowest position comes first, as in the other
        // lists here.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).isNull("parent").sort("position").findAll());
    }

    /**
     * Sets fields of the row, so for a managed row it must run inside a write transaction.
     */
    public void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.uid = string(map, "uid");
        realmObject.title = string(map, "title");
        realmObject.image = string(map, "image");
        realmObject.position = ValuesUtils.integerFromObject(map.get("position"));
        // When the lookup gives null the parent link is cleared, and the category then counts as
        // top-level.
        TrainingCategory parent = EntitiesFactory.entityForUID("TrainingCategory", string(map, "parentUid"), realm);
        realmObject.parent = parent == null ? null : parent.getRealmObject();
    }

    /**
     * The category as the web contents read it.
     */
    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", getUid());
        map.put("title", getTitle());
        // Puts the download URL built from the stored image, not the raw value configureWithMap
        // read, so this map cannot be fed back into configureWithMap unchanged.
        map.put("image", getImageDownloadUrl());
        map.put("position", getPosition());
        map.put("parentUid", realmObject.parent == null ? null : realmObject.parent.uid);
        return map;
    }

    @SuppressWarnings("unchecked")
    public ImmutableList<TrainingCategory> getChildren() {
        // Queries the default Realm, whatever Realm this row came from.
        return new ImmutableList<>(EntitiesFactory.entitiesForRealmObjects(defaultRealm().where(REALM_CLASS).equalTo("parent.uid", getUid()).sort("position").findAll()));
    }

    @SuppressWarnings("unchecked")
    public ImmutableList<Training> getTrainings() {
        return new ImmutableList<>(EntitiesFactory.entitiesForRealmObjects(defaultRealm().where(RealmTraining.class).equalTo("rootCategory.uid", getUid()).sort("position").findAll()));
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public String getImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(realmObject.image);
    }

    public int getPosition() {
        return realmObject.position;
    }
}
