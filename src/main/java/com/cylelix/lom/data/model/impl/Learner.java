/*
 * Holds the profile, settings and statistics of the single learner row. currentLearner reads the
 * first row and creates one only inside a write transaction. configureWithMap fills it from a
 * server map, and logout clears the account and results but keeps settings such as language, push
 * hour and analytics opt-out. Activity days are an archived list of timestamps from
 * DateUtils.getOnlyDate: addLearnerActivityForToday appends, getStudiousness counts the last seven
 * days, and removeActivityDaysBeforeStudiousnessPeriod prunes older ones. Training totals come
 * from the accessible trainings of the default realm.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.DateUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The learner using the application: one row, made the first time a write transaction asks for
 * it, kept across logouts (logout clears it). A guest has completed a login without a login name.
 * <p>
 * Server map (login answer, profile): "login", "firstname", "lastname", "displayName", "title",
 * "email", "avatar" (image path), "defaultLanguageCode", "metadata" (map).
 */
public class Learner extends AbstractEntity<RealmLearner> {
    public static final Class<RealmLearner> REALM_CLASS = RealmLearner.class;
    /** Days of activity the studiousness counts. */
    private static final int STUDIOUSNESS_DAYS = 7;

    public Learner(RealmLearner realmObject) {
        super(realmObject);
    }

    // region Current learner

    public static Learner currentLearner() {
        // Uses the default realm, so outside a transaction this can return null on a fresh
        // install.
        return currentLearner(defaultRealm());
    }

    /**
     * The learner; made when missing if the realm is in a write transaction, null otherwise.
     */
    public static Learner currentLearner(Realm realm) {
        // Only one row is expected. If several existed, the first one found would be used.
        RealmLearner learner = realm.where(REALM_CLASS).findFirst();
        // Realm only allows creating objects inside a write transaction, so outside one a missing
        // learner gives null.
        if (learner == null && realm.isInTransaction()) {
            learner = realm.createObject(REALM_CLASS);
        }
        return learner == null ? null : new Learner(learner);
    }

    public static boolean learnerCreated() {
        return learnerCreated(defaultRealm());
    }

    public static boolean learnerCreated(Realm realm) {
        // True as soon as any learner row exists, whether or not a login happened.
        return realm.where(REALM_CLASS).count() > 0;
    }

    public void configureWithMap(Map<String, Object> map, Realm realm) {
        realmObject.login = string(map, "login");
        realmObject.firstname = string(map, "firstname");
        realmObject.lastname = string(map, "lastname");
        realmObject.displayName = string(map, "displayName");
        realmObject.title = string(map, "title");
        realmObject.email = string(map, "email");
        realmObject.avatarImage = string(map, "avatar");
        // A profile answer without a language code keeps the language already chosen.
        if (map.get("defaultLanguageCode") != null) {
            realmObject.defaultLanguageCode = string(map, "defaultLanguageCode");
        }
        // Metadata is replaced on every call, so a map without it clears the stored metadata.
        realmObject.metadata = archive(map.get("metadata"));
    }

    /**
     * Forgets the account and the learner's results; call inside a write transaction.
     */
    public void logout() {
        // The row is kept, and language, push hour, analytics opt-out, notification flags and
        // badge status are not reset. Only account data and results are cleared.
        realmObject.uid = null;
        realmObject.login = null;
        realmObject.firstname = null;
        realmObject.lastname = null;
        realmObject.displayName = null;
        realmObject.title = null;
        realmObject.email = null;
        realmObject.avatarImage = null;
        realmObject.metadata = null;
        realmObject.pushToken = null;
        realmObject.loginComplete = false;
        realmObject.overallTimeSpent = 0;
        realmObject.totalPoints = 0;
        // A null list reads back as empty through activityDays, so studiousness drops to 0.
        realmObject.activityDays = null;
    }

    public boolean learnerLoggedAsGuest() {
        // A guest has finished login but has a null or empty login name.
        return realmObject.loginComplete && TextUtils.isEmpty(realmObject.login);
    }

    // endregion

    // region Names

    /**
     * Initials of the first and last names, or the first two letters of the other name; upper
     * case.
     */
    public static String getInitials(String firstname, String lastname, String otherName) {
        String initials;
        // Either name is enough: ("ada", null) gives "A". With no names, otherName supplies up to
        // two letters: "bob" gives "BO" and "x" gives "X". If everything is empty, the result is
        // "".
        if (!TextUtils.isEmpty(firstname) || !TextUtils.isEmpty(lastname)) {
            initials = (TextUtils.isEmpty(firstname) ? "" : firstname.substring(0, 1)) + (TextUtils.isEmpty(lastname) ? "" : lastname.substring(0, 1));
        } else {
            // Math.min keeps substring in range for one-letter names.
            initials = TextUtils.isEmpty(otherName) ? "" : otherName.substring(0, Math.min(2, otherName.length()));
        }
        // Upper case uses the device's default locale.
        return initials.toUpperCase(Locale.getDefault());
    }

    public static String getInitials(Learner learner) {
        // The login replaces an empty display name as the fallback source.
        return getInitials(learner.getFirstname(), learner.getLastname(), TextUtils.isEmpty(learner.realmObject.displayName) ? learner.getLogin() : learner.realmObject.displayName);
    }

    /**
     * Of a learner's JSON ("firstname", "lastname", "displayName").
     */
    public static String getInitials(JSONObject learner) {
        // optString yields "" for missing keys, which the checks above treat as absent.
        return getInitials(learner.optString("firstname"), learner.optString("lastname"), learner.optString("displayName"));
    }

    public static String getCompleteName(String firstname, String lastname) {
        // Null parts become empty and trim drops the spare space: ("Ada", null) gives "Ada", and
        // (null, null) gives "".
        return ((firstname == null ? "" : firstname) + " " + (lastname == null ? "" : lastname)).trim();
    }

    /**
     * The complete name, or else the display name, or else the login.
     */
    public String getFullName() {
        String name = getCompleteName(getFirstname(), getLastname());
        // Only when both names are missing does the display name, then the login, take over.
        if (name.isEmpty()) {
            name = TextUtils.isEmpty(realmObject.displayName) ? getLogin() : realmObject.displayName;
        }
        return name;
    }

    public static String getAvatarRankingImageDownloadUrl(String avatar) {
        return ServerURLBuilder.getImageDownloadUrl(avatar);
    }

    public String getAvatarImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(realmObject.avatarImage);
    }

    // endregion

    // region Statistics

    public void incrementOverallTimeSpent(double time) {
        // Modifies the managed row, so the caller must be inside a write transaction.
        realmObject.overallTimeSpent += time;
    }

    public void incrementTotalPoints(int points) {
        realmObject.totalPoints += points;
    }

    /**
     * Records today as a day of activity; call inside a write transaction (of that realm).
     */
    public void addLearnerActivityForToday(Realm realm) {
        ArchivableList<Object> days = activityDays();
        long today = DateUtils.getOnlyDate(new Date()).getTime();
        // Each day is added only once, so repeated calls on the same day change nothing and write
        // nothing.
        if (!days.contains(today)) {
            days.add(today);
            // The list is re-archived only when it changed.
            realmObject.activityDays = days.archive();
        }
    }

    @SuppressWarnings("unchecked")
    private ArchivableList<Object> activityDays() {
        ArchivableObject days = ArchivableObject.unarchive(realmObject.activityDays);
        // A missing or non-list archive gives a fresh empty list, so callers never see null.
        return days instanceof ArchivableList ? (ArchivableList<Object>) days : new ArchivableList<>();
    }

    /**
     * The share of the last seven days (today included) with activity, from 0 to 1.
     */
    public double getStudiousness() {
        long today = DateUtils.getOnlyDate(new Date()).getTime();
        // The window spans today and the six days before it, seven days in all.
        long first = firstStudiousnessDay();
        int active = 0;
        for (Object day : activityDays()) {
            long time = ValuesUtils.longFromObject(day);
            // Values before the window or after today are ignored, even if not yet pruned.
            if (time >= first && time <= today) {
                active++;
            }
        }
        // The count is divided by the fixed seven, not by the days stored: 3 active days give 3/7,
        // about 0.43. The result stays at most 1 because each day is stored once.
        return (double) active / STUDIOUSNESS_DAYS;
    }

    /**
     * Forgets the days of activity the studiousness no longer counts; call inside a write
     * transaction.
     */
    public void removeActivityDaysBeforeStudiousnessPeriod() {
        long first = firstStudiousnessDay();
        ArchivableList<Object> days = activityDays();
        // removeIf reports whether anything went, so the archive is rewritten only then.
        if (days.removeIf(day -> ValuesUtils.longFromObject(day) < first)) {
            realmObject.activityDays = days.archive();
        }
    }

    private static long firstStudiousnessDay() {
        // Subtracts 6 × 86,400,000 ms = 518,400,000 ms from today's value, computed in long
        // arithmetic.
        return DateUtils.getOnlyDate(new Date()).getTime() - (STUDIOUSNESS_DAYS - 1) * 24L * 3600 * 1000;
    }

    /**
     * The mean progress of the downloaded trainings, in percent.
     */
    public double getTotalProgress(Realm realm) {
        // The realm argument is not consulted; getTrainings reads the default realm.
        List<Training> trainings = getTrainings().list();
        double total = 0;
        for (Training training : trainings) {
            total += training.getProgress();
        }
        // Progress values are averaged and scaled by 100: 0.5 and 1.0 give 1.5 × 100 / 2 = 75.
        // With no trainings the result is 0, which avoids dividing by zero.
        return trainings.isEmpty() ? 0 : total * 100 / trainings.size();
    }

    public int getCompletedTrainings() {
        int completed = 0;
        for (Training training : getTrainings()) {
            if (training.isCompleted()) {
                completed++;
            }
        }
        return completed;
    }

    /**
     * The trainings the learner downloaded (accessible ones), by position.
     */
    @SuppressWarnings("unchecked")
    public ImmutableList<Training> getTrainings() {
        // Only accessible trainings count, read from the default realm and sorted by position.
        return new ImmutableList<>(EntitiesFactory.entitiesForRealmObjects(defaultRealm().where(RealmTraining.class).equalTo("accessible", true).sort("position").findAll()));
    }

    public double getOverallTimeSpent() {
        return realmObject.overallTimeSpent;
    }

    public long getTotalPoints() {
        return realmObject.totalPoints;
    }

    // endregion

    // region Properties

    /**
     * A value of its metadata; null when absent.
     */
    public Object getMetadataValue(String key) {
        Object metadata = getMetadata();
        // A missing or non-map metadata archive gives null for every key.
        return metadata instanceof Map ? ((Map<?, ?>) metadata).get(key) : null;
    }

    /**
     * An ArchivableMap, or null.
     */
    public Object getMetadata() {
        return ArchivableObject.unarchive(realmObject.metadata);
    }

    public String getUid() {
        return realmObject.uid;
    }

    public void setUid(String uid) {
        realmObject.uid = uid;
    }

    public String getLogin() {
        return realmObject.login;
    }

    public String getFirstname() {
        return realmObject.firstname;
    }

    public String getLastname() {
        return realmObject.lastname;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public String getEmail() {
        return realmObject.email;
    }

    public String getAvatarImage() {
        return realmObject.avatarImage;
    }

    public String getDefaultLanguageCode() {
        return realmObject.defaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        realmObject.defaultLanguageCode = defaultLanguageCode;
    }

    public boolean isLoginComplete() {
        return realmObject.loginComplete;
    }

    /**
     * Kotlin callers write it as the loginComplete property.
     */
    public boolean getLoginComplete() {
        return realmObject.loginComplete;
    }

    public void setLoginComplete(boolean loginComplete) {
        realmObject.loginComplete = loginComplete;
    }

    public void setPushToken(String pushToken) {
        realmObject.pushToken = pushToken;
    }

    public int getPushHour() {
        return realmObject.pushHour;
    }

    public void setPushHour(int pushHour) {
        realmObject.pushHour = pushHour;
    }

    public boolean isGoogleAnalyticsOptOut() {
        return realmObject.googleAnalyticsOptOut;
    }

    public void setGoogleAnalyticsOptOut(boolean googleAnalyticsOptOut) {
        realmObject.googleAnalyticsOptOut = googleAnalyticsOptOut;
    }

    public boolean isUserNotifiedWrongPlatformVersion() {
        return realmObject.userNotifiedWrongPlatformVersion;
    }

    public void setUserNotifiedWrongPlatformVersion(boolean userNotifiedWrongPlatformVersion) {
        realmObject.userNotifiedWrongPlatformVersion = userNotifiedWrongPlatformVersion;
    }

    public boolean isUserNotifiedOfAvatarConfigurationOnLive() {
        return realmObject.userNotifiedOfAvatarConfigurationOnLive;
    }

    public void setUserNotifiedOfAvatarConfigurationOnLive(boolean userNotifiedOfAvatarConfigurationOnLive) {
        realmObject.userNotifiedOfAvatarConfigurationOnLive = userNotifiedOfAvatarConfigurationOnLive;
    }

    /**
     * An OpenBadgesStatus code.
     */
    public int getOpenBadgesStatus() {
        return realmObject.openBadgesStatus;
    }

    public void setUserNotifiedOfOpenBadgesSyncError(boolean userNotifiedOfOpenBadgesSyncError) {
        realmObject.userNotifiedOfOpenBadgesSyncError = userNotifiedOfOpenBadgesSyncError;
    }

    // endregion
}
