package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a catalogue category, child of its parent category.
 */
public class RealmTrainingCategory extends RealmObject {
    @Index
    public String uid;
    public String title;
    public String image;
    public int position;
    public RealmTrainingCategory parent;
}
