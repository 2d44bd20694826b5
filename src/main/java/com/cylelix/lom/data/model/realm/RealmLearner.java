/*
 * Holds the learner's profile, settings, push data, notification flags and running totals in one
 * Realm row, with plain fields only and no links to other rows.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * Realm row of the learner; metadata and activityDays are archived JSON.
 */
public class RealmLearner extends RealmObject {
    /**
     * Indexed so equality queries on uid are faster.
     */
    @Index
    public String uid;
    public String login;
    public String firstname;
    public String lastname;
    public String displayName;
    public String title;
    public String email;
    public String avatarImage;
    public String defaultLanguageCode;
    public String metadata;
    public String pushToken;
    public int pushHour;
    public boolean loginComplete;
    public boolean googleAnalyticsOptOut;
    public boolean userNotifiedWrongPlatformVersion;
    public boolean userNotifiedOfAvatarConfigurationOnLive;
    public int openBadgesStatus;
    public boolean userNotifiedOfOpenBadgesSyncError;
    public double overallTimeSpent;
    public long totalPoints;
    public String activityDays;
}
