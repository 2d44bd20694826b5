package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.util.Date;

/**
 * Realm row of a communication of the wall; data is archived JSON.
 */
public class RealmCommunication extends RealmObject {
    @Index
    public String uid;
    public String type;
    public String title;
    public String communicationDescription;
    public String imageCover;
    public String imageFeatured;
    public String data;
    public String authorName;
    public String authorAvatar;
    public Date creationDate;
    public boolean featured;
    public String socialActivityId;
    public int repliesCount;
}
