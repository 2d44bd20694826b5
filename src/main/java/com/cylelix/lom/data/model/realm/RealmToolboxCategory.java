package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a toolbox category: the sequences of a toolbox coaching under one heading.
 */
public class RealmToolboxCategory extends RealmObject {
    @Index
    public String uid;
    public String title;
    public String backgroundImage;
    public int position;
    public RealmList<RealmSequence> sequences = new RealmList<>();
}
