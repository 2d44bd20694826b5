/*
 * Wraps one stored RealmSession and exposes its fields through getters and setters that read and
 * write the realm object directly, so a managed session can only be changed inside a Realm write
 * transaction. The activity data is stored archived: setData archives an ArchivableMap into the
 * stored field and getData unarchives it. convertToMap builds the upload map from the same fields
 * and passes the data through getData, so the server gets the map itself rather than its archived
 * form.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmSession;

import java.util.HashMap;
import java.util.Map;

/**
 * One play of an activity (a sequence, a communication read, an exercise…), kept until the
 * session data manager uploads it.
 */
public class Session extends AbstractEntity<RealmSession> {
    public static final Class<RealmSession> REALM_CLASS = RealmSession.class;

    public Session(RealmSession realmObject) {
        super(realmObject);
    }

    /**
     * The session as the server receives it.
     */
    public Map<String, Object> convertToMap() {
        // Some keys differ from the field names, such as "id" for the uid. Of the training fields,
        // only the version and the language code are sent; trainingId and canBeUploaded stay
        // local.
        Map<String, Object> map = new HashMap<>();
        map.put("id", realmObject.uid);
        map.put("activityId", realmObject.activityId);
        map.put("created", realmObject.created);
        map.put("time", realmObject.time);
        map.put("points", realmObject.points);
        map.put("score", realmObject.score);
        map.put("progress", realmObject.progress);
        map.put("data", getData());
        map.put("trainingVersion", realmObject.trainingVersion);
        map.put("trainingLanguageCode", realmObject.trainingLanguageCode);
        map.put("liveSessionId", realmObject.liveSessionId);
        map.put("hostSessionId", realmObject.hostSessionId);
        return map;
    }

    public String getUid() {
        return realmObject.uid;
    }

    /**
     * Each setter writes to the stored session at once and validates nothing, so a negative time
     * or score is kept as given.
     */
    public void setUid(String uid) {
        realmObject.uid = uid;
    }

    public String getActivityId() {
        return realmObject.activityId;
    }

    public void setActivityId(String activityId) {
        realmObject.activityId = activityId;
    }

    /**
     * Start of the session, in seconds.
     */
    public long getCreated() {
        return realmObject.created;
    }

    public void setCreated(long created) {
        realmObject.created = created;
    }

    /**
     * Duration, in seconds.
     */
    public double getTime() {
        return realmObject.time;
    }

    public void setTime(double time) {
        realmObject.time = time;
    }

    public int getPoints() {
        return realmObject.points;
    }

    public void setPoints(int points) {
        realmObject.points = points;
    }

    public double getScore() {
        return realmObject.score;
    }

    public void setScore(double score) {
        realmObject.score = score;
    }

    public double getProgress() {
        return realmObject.progress;
    }

    public void setProgress(double progress) {
        realmObject.progress = progress;
    }

    /**
     * Data of the activity (answers, metadatas…): an ArchivableMap, or null.
     */
    public ArchivableMap<?> getData() {
        // Anything unarchived that is not an ArchivableMap, such as a list, gives null, so callers
        // only ever get a map or null.
        ArchivableObject data = ArchivableObject.unarchive(realmObject.data);
        return data instanceof ArchivableMap ? (ArchivableMap<?>) data : null;
    }

    public void setData(ArchivableMap<?> data) {
        // Null clears the stored archive rather than storing an empty map. A stored map comes back
        // through getData.
        realmObject.data = data == null ? null : data.archive();
    }

    public String getTrainingId() {
        return realmObject.trainingId;
    }

    public void setTrainingId(String trainingId) {
        realmObject.trainingId = trainingId;
    }

    public int getTrainingVersion() {
        return realmObject.trainingVersion;
    }

    public void setTrainingVersion(int trainingVersion) {
        realmObject.trainingVersion = trainingVersion;
    }

    public String getTrainingLanguageCode() {
        return realmObject.trainingLanguageCode;
    }

    public void setTrainingLanguageCode(String trainingLanguageCode) {
        realmObject.trainingLanguageCode = trainingLanguageCode;
    }

    public String getLiveSessionId() {
        return realmObject.liveSessionId;
    }

    public void setLiveSessionId(String liveSessionId) {
        realmObject.liveSessionId = liveSessionId;
    }

    /**
     * The duel's session a quiz duel session answers.
     */
    public void setHostSessionId(String hostSessionId) {
        realmObject.hostSessionId = hostSessionId;
    }

    public boolean isCanBeUploaded() {
        return realmObject.canBeUploaded;
    }

    public void setCanBeUploaded(boolean canBeUploaded) {
        realmObject.canBeUploaded = canBeUploaded;
    }
}
