package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCommunication;
import com.cylelix.lom.data.types.WallItemType;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A communication of the wall (an article, a training, a link, a quiz duel…, after its type),
 * which learners comment through its social activity.
 * <p>
 * Server map: "id", "type" (WallItemType value), "title", "description", "imageCover",
 * "imageFeatured", "authorName", "authorAvatar" (image path), "data" (map of the type:
 * "trainingId" for a training, "url" for a link, the duel's "type", "duelId", "opponent"… for a
 * quiz duel), "creationDate" (seconds), "socialActivityId", "repliesCount".
 */
public class Communication extends AbstractEntity<RealmCommunication> {
    public static final Class<RealmCommunication> REALM_CLASS = RealmCommunication.class;

    public Communication(RealmCommunication realmObject) {
        super(realmObject);
    }

    public static RealmResults<RealmCommunication> featuredCommunications(Realm realm) {
        return realm.where(REALM_CLASS).equalTo("featured", true).findAll();
    }

    /**
     * Null when no stored communication has that social activity.
     */
    public static Communication getCommunicationBySocialActivityId(Realm realm, String socialActivityId) {
        return (Communication) EntitiesFactory.entityForRealmObject(realm.where(REALM_CLASS).equalTo("socialActivityId", socialActivityId).findFirst());
    }

    public static String getImageCoverForCommunication(Communication communication) {
        return ServerURLBuilder.getImageDownloadUrl(communication.realmObject.imageCover);
    }

    public static String getImageFeaturedForCommunication(Communication communication) {
        return ServerURLBuilder.getImageDownloadUrl(communication.realmObject.imageFeatured);
    }

    public static String getDescriptionForCommunication(Communication communication) {
        return communication.realmObject.communicationDescription;
    }

    public void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.uid = string(map, "id");
        realmObject.type = string(map, "type");
        realmObject.title = string(map, "title");
        realmObject.communicationDescription = string(map, "description");
        realmObject.imageCover = string(map, "imageCover");
        realmObject.imageFeatured = string(map, "imageFeatured");
        realmObject.authorName = string(map, "authorName");
        realmObject.authorAvatar = string(map, "authorAvatar");
        realmObject.data = archive(map.get("data"));
        realmObject.creationDate = map.get("creationDate") == null ? null : new Date(ValuesUtils.longFromObject(map.get("creationDate")) * 1000);
        realmObject.socialActivityId = string(map, "socialActivityId");
        realmObject.repliesCount = ValuesUtils.integerFromObject(map.get("repliesCount"));
    }

    /**
     * The communication as the web contents read it, with the title it is displayed with.
     */
    public Map<String, Object> convertToMap(Realm realm) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getUid());
        map.put("type", realmObject.type);
        map.put("title", getDisplayedTitle(realm));
        map.put("description", realmObject.communicationDescription);
        map.put("imageCover", getImageCoverForCommunication(this));
        map.put("imageFeatured", getImageFeaturedForCommunication(this));
        map.put("data", getData());
        map.put("creationDate", realmObject.creationDate == null ? null : realmObject.creationDate.getTime() / 1000);
        map.put("repliesCount", getRepliesCount());
        return map;
    }

    /**
     * Unknown types give UNKNOWN, which the wall does not display.
     */
    public WallItemType communicationType() {
        return WallItemType.fromString(realmObject.type);
    }

    /**
     * Its title; for a training communication without one, the title of the training.
     */
    public String getDisplayedTitle(Realm realm) {
        Object data = getData();
        if ((getTitle() == null || getTitle().isEmpty()) && communicationType() == WallItemType.TRAINING && data instanceof Map) {
            Training training = EntitiesFactory.entityForUID("Training", ValuesUtils.stringFromObject(((Map<?, ?>) data).get("trainingId")), realm);
            if (training != null) {
                return training.getTitle();
            }
        }
        return getTitle();
    }

    /**
     * The avatar of the opponent of a quiz duel communication; null without one.
     */
    public String getOpponentAvatarImageDownloadUrl() {
        Object data = getData();
        Object opponent = data instanceof Map ? ((Map<?, ?>) data).get("opponent") : null;
        return opponent instanceof Map ? ServerURLBuilder.getImageDownloadUrl(ValuesUtils.stringFromObject(((Map<?, ?>) opponent).get("avatar"))) : null;
    }

    /**
     * The map of its type (an ArchivableMap), or null.
     */
    public Object getData() {
        return ArchivableObject.unarchive(realmObject.data);
    }

    public boolean isManaged() {
        return realmObject.isManaged();
    }

    public String getUid() {
        return realmObject.uid;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public String getAuthorName() {
        return realmObject.authorName;
    }

    public String getAuthorAvatar() {
        return realmObject.authorAvatar;
    }

    /**
     * Null when the server gave none.
     */
    public Date getCreationDate() {
        return realmObject.creationDate;
    }

    public boolean getFeatured() {
        return realmObject.featured;
    }

    public void setFeatured(boolean featured) {
        realmObject.featured = featured;
    }

    public String getSocialActivityId() {
        return realmObject.socialActivityId;
    }

    public int getRepliesCount() {
        return realmObject.repliesCount;
    }

    public void setRepliesCount(int repliesCount) {
        realmObject.repliesCount = repliesCount;
    }
}
