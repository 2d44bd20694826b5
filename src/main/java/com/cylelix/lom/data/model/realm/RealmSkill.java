package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a skill and its child skills.
 */
public class RealmSkill extends RealmObject {
    @Index
    public String uid;
    public String name;
    public RealmList<RealmSkill> children = new RealmList<>();
}
