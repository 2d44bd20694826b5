package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of a content block; value and subtitles are archived JSON.
 */
public class RealmBlock extends RealmObject {
    @Index
    public String uid;
    public String type;
    public int position;
    public String text;
    public String value;
    public String image;
    public String file;
    public String url;
    public String subtitles;
    public boolean right;
    public boolean zoomable;
    public boolean video3D;
    public boolean video360;
    public String trainingId;
    public String trainingDescription;
}
