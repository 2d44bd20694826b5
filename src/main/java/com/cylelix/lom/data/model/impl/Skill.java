package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSkill;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

/**
 * A skill that skill assessments evaluate, with its child skills.
 * <p>
 * Server map: "skillId", "name", "children" (skillIds).
 */
public class Skill extends AbstractEntity<RealmSkill> {
    public static final Class<RealmSkill> REALM_CLASS = RealmSkill.class;

    public Skill(RealmSkill realmObject) {
        super(realmObject);
    }

    @SuppressWarnings("unchecked")
    public static List<Skill> allSkills(Realm realm) {
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).findAll());
    }

    /**
     * The server map's key of a relationship of the skill ("children").
     */
    public static String relationshipsKeyMapping(String relationship) {
        return relationship;
    }

    /**
     * Its children are cleared: the caller links them again once every skill is configured.
     */
    public void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.uid = string(map, "skillId");
        realmObject.name = string(map, "name");
        realmObject.children.clear();
    }

    public void addChildrenObject(Skill child) {
        realmObject.children.add(child.getRealmObject());
    }

    public String getUid() {
        return realmObject.uid;
    }
}
