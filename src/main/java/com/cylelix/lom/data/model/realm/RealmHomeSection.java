package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a section of the custom home page; content is an archived JSON list.
 */
public class RealmHomeSection extends RealmObject {
    @Index
    public String uid;
    public String title;
    public String content;
    public int position;
}
