/*
 * Wraps a stored RealmTraining. Static queries find trainings in the realm, either the default one
 * or one passed in. configureWithMap merges a server map into the stored object, reusing or
 * creating its child coachings, badges and products, which needs a Realm write transaction because
 * it creates objects. convertToMap, stepsServerData and trainingConfigData build maps for web
 * contents and session uploads. The content methods query coachings and sequences by the
 * training's uid to derive progress, completion and first sequence, and the property accessors
 * read and write realm fields directly.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBadge;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmProduct;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.data.types.RecommendationAlgorithmType;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A training: coachings of sequences of cards, shown in the catalogue.
 * <p>
 * Server map (configureWithMap): "uid", "type" (TrainingType code), "title",
 * "description", "defaultLanguageCode", "availableLanguages" (codes), "coverImage",
 * "thumbnailImage" (image paths), "url" (web content), "guestAccess" (GuestAccessType value),
 * "position", "sandbox", "demo", "badgesEnabled", "rankingEnabled", "forumEnabled", "forumUrl",
 * "offlineVideos", "microLearningEnabled", "recommendationQuizEnabled", "publisherUid",
 * "categoryUid", "coachings" (Coaching maps), "badges" (Badge maps), "products" (Product maps).
 * A training that is not accessible yet (not downloaded) lists no coachings.
 */
public class Training extends AbstractEntity<RealmTraining> {
    public static final Class<RealmTraining> REALM_CLASS = RealmTraining.class;

    public Training(RealmTraining realmObject) {
        super(realmObject);
    }

    // region Queries

    /**
     * The training opened last, or the first one when none was opened; null without training.
     */
    public static Training currentTraining() {
        // The isNotNull filter keeps only trainings that were opened. For example, if A was opened
        // yesterday and B today, B is returned. If none was ever opened, the lowest position wins.
        RealmTraining opened = defaultRealm().where(REALM_CLASS).isNotNull("lastAccessDate").sort("lastAccessDate", Sort.DESCENDING).findFirst();
        if (opened == null) {
            opened = defaultRealm().where(REALM_CLASS).sort("position").findFirst();
        }
        // The cast relies on the factory turning a RealmTraining into a Training.
        return (Training) EntitiesFactory.entityForRealmObject(opened);
    }

    @SuppressWarnings("unchecked")
    public static List<Training> allTrainings(Realm realm) {
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).sort("position").findAll());
    }

    public static RealmResults<RealmTraining> trainingsForCategory(TrainingCategory category) {
        // The category is matched through the linked rootCategory's uid. This returns live
        // RealmResults, not entities.
        return defaultRealm().where(REALM_CLASS).equalTo("rootCategory.uid", category.getUid()).sort("position").findAll();
    }

    public static RealmResults<RealmTraining> trainingsForUIDsRequest(ArchivableList<String> uids, Realm realm) {
        // Realm's in() takes an array, so the archivable list is copied into one.
        return realm.where(REALM_CLASS).in("uid", uids.toArray(new String[0])).findAll();
    }

    // endregion

    // region Server data

    /**
     * Sets what the map holds and leaves the rest: a list entry, a configuration and a content
     * each carry part of the training. The installed version and the accessibility are set by the
     * update process.
     */
    public void configureWithMap(Map<String, Object> map, Realm realm) {
        // Only keys present in the map are applied, so a partial map leaves the other fields as
        // they are. A key that is present with a null value sets text fields to null.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Text is derived once for each entry. Null stays null instead of being passed to
            // stringFromObject.
            String text = value == null ? null : ValuesUtils.stringFromObject(value);
            switch (entry.getKey()) {
                case "uid": realmObject.uid = text; break;
                case "type": realmObject.type = ValuesUtils.integerFromObject(value); break;
                case "title": realmObject.title = text; break;
                case "description": realmObject.trainingDescription = text; break;
                // Stored archived; getAvailableLanguagesCodes reads it back as a list.
                case "availableLanguages": realmObject.availableLanguagesCodes = archive(value); break;
                case "defaultLanguageCode":
                    // The default only seeds the current language when none is set yet, so a
                    // language already chosen survives later syncs.
                    if (realmObject.currentLanguageCode == null) {
                        realmObject.currentLanguageCode = text;
                    }
                    break;
                case "coverImage": realmObject.coverImage = text; break;
                case "thumbnailImage": realmObject.thumbnailImage = text; break;
                case "url": realmObject.url = text; break;
                case "guestAccess": realmObject.guestAccess = text; break;
                case "position": realmObject.position = ValuesUtils.integerFromObject(value); break;
                case "sandbox": realmObject.sandbox = ValuesUtils.booleanFromObject(value); break;
                case "demo": realmObject.demo = ValuesUtils.booleanFromObject(value); break;
                case "badgesEnabled": realmObject.badgesEnabled = ValuesUtils.booleanFromObject(value); break;
                case "rankingEnabled": realmObject.rankingEnabled = ValuesUtils.booleanFromObject(value); break;
                case "forumEnabled": realmObject.forumEnabled = ValuesUtils.booleanFromObject(value); break;
                case "forumUrl": realmObject.forumUrl = text; break;
                case "offlineVideos": realmObject.offlineVideos = ValuesUtils.booleanFromObject(value); break;
                case "microLearningEnabled": realmObject.microLearningEnabled = ValuesUtils.booleanFromObject(value); break;
                case "recommendationQuizEnabled": realmObject.recommendationQuizEnabled = ValuesUtils.booleanFromObject(value); break;
                case "publisherUid":
                    // The publisher is looked up in the realm by uid. If it is not stored yet, the
                    // link becomes null, so publishers must be stored before the training for the
                    // link to hold.
                    Publisher publisher = EntitiesFactory.entityForUID("Publisher", text, realm);
                    realmObject.publisher = publisher == null ? null : publisher.getRealmObject();
                    break;
                case "categoryUid":
                    // Same lookup rule as the publisher: an unknown category uid leaves
                    // rootCategory null.
                    TrainingCategory category = EntitiesFactory.entityForUID("TrainingCategory", text, realm);
                    realmObject.rootCategory = category == null ? null : category.getRealmObject();
                    break;
                default:
                    break;
            }
        }

        // Coachings change only when the key is present, so maps without it, such as those of
        // trainings not yet accessible, keep the stored coachings.
        if (map.containsKey("coachings")) {
            RealmList<RealmCoaching> coachings = new RealmList<>();
            for (Map<String, Object> coachingMap : maps(map.get("coachings"))) {
                // An existing coaching with the same uid is reused, so its stored object and links
                // persist. Otherwise a new managed object is created.
                RealmCoaching realmCoaching = child(realmObject.coachings, coachingMap);
                if (realmCoaching == null) {
                    realmCoaching = realm.createObject(RealmCoaching.class);
                }
                // This back-link is what coachingsQuery filters on through "training.uid".
                realmCoaching.training = realmObject;
                new Coaching(realmCoaching).configureWithMap(coachingMap, realm);
                coachings.add(realmCoaching);
            }
            // The loop runs over a copy, because deleting changes the live list. For example,
            // stored [a,b,c] and map [a,c,d] delete b, create d, and give [a,c,d].
            for (RealmCoaching removed : new ArrayList<>(realmObject.coachings)) {
                if (!coachings.contains(removed)) {
                    new Coaching(removed).delete();
                }
            }
            // The new list replaces the old one, so the coaching order is the map's order.
            realmObject.coachings = coachings;
        }

        if (map.containsKey("badges")) {
            RealmList<RealmBadge> badges = new RealmList<>();
            for (Map<String, Object> badgeMap : maps(map.get("badges"))) {
                // A badge is matched by uid and by this training's uid, so a badge with the same
                // uid in another training is not reused. getUid already reflects a "uid" set
                // earlier in this call.
                RealmBadge realmBadge = realm.where(RealmBadge.class).equalTo("uid", string(badgeMap, "uid")).equalTo("training.uid", getUid()).findFirst();
                if (realmBadge == null) {
                    realmBadge = realm.createObject(RealmBadge.class);
                }
                realmBadge.training = realmObject;
                new Badge(realmBadge).configureWithMap(badgeMap);
                badges.add(realmBadge);
            }
            // Badges missing from the map are dropped from the list but not deleted here.
            realmObject.badges = badges;
        }

        if (map.containsKey("products")) {
            RealmList<RealmProduct> products = new RealmList<>();
            for (Map<String, Object> productMap : maps(map.get("products"))) {
                // Products are matched by uid alone across all trainings. Reusing one moves its
                // training link to this training.
                RealmProduct realmProduct = realm.where(RealmProduct.class).equalTo("uid", string(productMap, "uid")).findFirst();
                if (realmProduct == null) {
                    realmProduct = realm.createObject(RealmProduct.class);
                }
                realmProduct.training = realmObject;
                new Product(realmProduct).configureWithMap(productMap);
                products.add(realmProduct);
            }
            realmObject.products = products;
        }
    }

    /**
     * Linear scan by uid. A map without a uid, and coachings with a null uid, never match, so they
     * lead to a new coaching.
     */
    private static RealmCoaching child(List<RealmCoaching> coachings, Map<String, Object> map) {
        String uid = string(map, "uid");
        for (RealmCoaching coaching : coachings) {
            if (coaching.uid != null && coaching.uid.equals(uid)) {
                return coaching;
            }
        }
        return null;
    }

    /**
     * The training as the web contents read it.
     */
    public Map<String, Object> convertToMap() {
        // Getters are used rather than fields, so image paths become download URLs, and progress
        // and completion are computed from realm queries on each call.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", getUid());
        map.put("type", getType());
        map.put("version", getVersion());
        map.put("title", getTitle());
        map.put("description", getTrainingDescription());
        map.put("languageCode", getCurrentLanguageCode());
        map.put("coverImage", getCoverImageDownloadUrl());
        map.put("thumbnailImage", getThumbnailImageDownloadUrl());
        map.put("accessible", isAccessible());
        map.put("sandbox", isSandbox());
        map.put("demo", isDemo());
        map.put("progress", getProgress());
        map.put("completed", isCompleted());
        map.put("categoryUid", getRootCategory() == null ? null : getRootCategory().getUid());
        map.put("publisherUid", getPublisher() == null ? null : getPublisher().getUid());
        return map;
    }

    /**
     * The steps of the training path as sessions upload them: sequence id and date in seconds.
     */
    public List<Map<String, Object>> stepsServerData() {
        // Only sequences whose step has a date are sent. Order follows the realm results, not the
        // path.
        List<Map<String, Object>> steps = new ArrayList<>();
        for (Sequence sequence : allSequences()) {
            if (sequence.getStep() != null && sequence.getStep().getDate() != null) {
                Map<String, Object> step = new HashMap<>();
                step.put("sequenceId", sequence.getUid());
                // Milliseconds become whole seconds by integer division; for example, 1700 ms
                // gives 1.
                step.put("date", sequence.getStep().getDate().getTime() / 1000);
                steps.add(step);
            }
        }
        return steps;
    }

    /**
     * The learner's training path settings as sessions upload them.
     */
    public Map<String, Object> trainingConfigData() {
        Map<String, Object> config = new HashMap<>();
        config.put("generatedStepsPeriod", getGeneratedStepsPeriod());
        config.put("generateStepsDuringWeekEnd", isGenerateStepsDuringWeekEnd());
        return config;
    }

    // endregion

    // region Content

    /**
     * The coachings of the training path, by position.
     */
    @SuppressWarnings("unchecked")
    public List<Coaching> coachingStandard(Realm realm) {
        // Every coaching that is not a toolbox counts as part of the path.
        return EntitiesFactory.entitiesForRealmObjects(coachingsQuery(realm).notEqualTo("type", CoachingType.TOOLBOX.getValue()).findAll());
    }

    @SuppressWarnings("unchecked")
    public List<CoachingToolbox> coachingToolboxes(Realm realm) {
        return EntitiesFactory.entitiesForRealmObjects(coachingsQuery(realm).equalTo("type", CoachingType.TOOLBOX.getValue()).findAll());
    }

    /**
     * Shared base query, sorted by position, to which callers add the type filter.
     */
    private io.realm.RealmQuery<RealmCoaching> coachingsQuery(Realm realm) {
        return realm.where(RealmCoaching.class).equalTo("training.uid", getUid()).sort("position");
    }

    /**
     * The first sequence of the first coaching of the path; null without one.
     */
    public Sequence getFirstSequence() {
        // Coachings without sequences are skipped. If the first coaching is empty and the second
        // holds [s1,s2], s1 is returned.
        for (Coaching coaching : coachingStandard(defaultRealm())) {
            List<Sequence> sequences = coaching.getSequences();
            if (!sequences.isEmpty()) {
                return sequences.get(0);
            }
        }
        return null;
    }

    /**
     * How many scored activities of the training were played already and can be drawn as random
     * activities (see Sequence.findRandomActivity).
     */
    public int availableRandomActivitiesCount(Realm realm) {
        // The long count is narrowed to int.
        return (int) Sequence.randomActivitiesQuery(realm).equalTo("training.uid", getUid()).count();
    }

    @SuppressWarnings("unchecked")
    private List<Sequence> allSequences() {
        // Every sequence of the training, toolbox ones included, from the default realm with no
        // sort.
        return EntitiesFactory.entitiesForRealmObjects(defaultRealm().where(RealmSequence.class).equalTo("training.uid", getUid()).findAll());
    }

    /**
     * Completed sequences of the path over all of them (toolboxes left out), from 0 to 1.
     */
    public double getProgress() {
        // Each sequence of every standard coaching counts once. For example, 3 completed out of 4
        // gives 0.75.
        int count = 0;
        int completed = 0;
        for (Coaching coaching : coachingStandard(defaultRealm())) {
            for (Sequence sequence : coaching.getSequences()) {
                count++;
                if (sequence.isCompleted()) {
                    completed++;
                }
            }
        }
        // With no sequences the result is 0, avoiding the NaN of 0/0.
        return count == 0 ? 0 : (double) completed / count;
    }

    public boolean isCompleted() {
        // An inaccessible training is never completed, even at full progress. Each call runs the
        // progress queries again.
        return isAccessible() && getProgress() >= 1;
    }

    public ImmutableList<Badge> getBadges() {
        List<Badge> badges = new ArrayList<>();
        for (RealmBadge badge : realmObject.badges) {
            badges.add(new Badge(badge));
        }
        // Wraps a new list of new Badge objects, so changes to it do not touch the stored list.
        return new ImmutableList<>(badges);
    }

    public void resetNewWhatsNewElements() {
        // Null clears the stored elements.
        realmObject.newWhatsNewElements = null;
    }

    /**
     * A newer version than the installed one is known and not installed yet.
     */
    public boolean isUpdateAvailable() {
        RealmTrainingUpdate update = realmObject.update;
        // The update must be known, not installed and strictly newer. For example, with version 3
        // installed, an update to 4 gives true, and an update to 3 gives false.
        return isAccessible() && update != null && !update.installed && update.version > getVersion();
    }

    public boolean trainingPathCanBeUpdated() {
        // The path can only be updated with micro-learning on and outside sandbox trainings.
        return isMicroLearningEnabled() && !isSandbox();
    }

    // endregion

    // region Properties

    public String getUid() {
        return realmObject.uid;
    }

    public int getType() {
        return realmObject.type;
    }

    public TrainingType getTrainingType() {
        // The stored integer code is mapped through TrainingType.fromInteger.
        return TrainingType.fromInteger(realmObject.type);
    }

    /**
     * The installed version of its content.
     */
    public int getVersion() {
        return realmObject.version;
    }

    public void setVersion(int version) {
        realmObject.version = version;
    }

    public String getTitle() {
        return realmObject.title;
    }

    public String getTrainingDescription() {
        return realmObject.trainingDescription;
    }

    public String getCurrentLanguageCode() {
        return realmObject.currentLanguageCode;
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        realmObject.currentLanguageCode = currentLanguageCode;
    }

    @SuppressWarnings("unchecked")
    public List<String> getAvailableLanguagesCodes() {
        ArchivableObject codes = ArchivableObject.unarchive(realmObject.availableLanguagesCodes);
        // Anything that does not unarchive to a List gives a new empty list. The cast assumes the
        // list holds strings.
        return codes instanceof List ? (List<String>) codes : new ArrayList<>();
    }

    public String getCoverImageDownloadUrl() {
        // The stored value is an image path, which ServerURLBuilder turns into a download URL.
        return ServerURLBuilder.getImageDownloadUrl(realmObject.coverImage);
    }

    public String getThumbnailImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(realmObject.thumbnailImage);
    }

    public String getUrl() {
        return realmObject.url;
    }

    public String getGuestAccess() {
        return realmObject.guestAccess;
    }

    public boolean isAccessible() {
        return realmObject.accessible;
    }

    /**
     * Kotlin callers write it as the accessible property.
     */
    public boolean getAccessible() {
        return realmObject.accessible;
    }

    public void setAccessible(boolean accessible) {
        realmObject.accessible = accessible;
    }

    public boolean isProgressSynced() {
        return realmObject.progressSynced;
    }

    public boolean getProgressSynced() {
        return realmObject.progressSynced;
    }

    public void setProgressSynced(boolean progressSynced) {
        realmObject.progressSynced = progressSynced;
    }

    public boolean isSandbox() {
        return realmObject.sandbox;
    }

    public boolean isDemo() {
        return realmObject.demo;
    }

    public boolean isBadgesEnabled() {
        return realmObject.badgesEnabled;
    }

    public boolean isRankingEnabled() {
        return realmObject.rankingEnabled;
    }

    public boolean isForumEnabled() {
        return realmObject.forumEnabled;
    }

    /**
     * The forum address; the learner is named by the server's single sign-on, not in the address.
     */
    public String getForumUrl(Learner learner) {
        return realmObject.forumUrl;
    }

    public boolean isOfflineVideos() {
        return realmObject.offlineVideos;
    }

    public boolean isMicroLearningEnabled() {
        return realmObject.microLearningEnabled;
    }

    public boolean isRecommendationQuizEnabled() {
        return realmObject.recommendationQuizEnabled;
    }

    public boolean isRecommended() {
        return realmObject.recommended;
    }

    /**
     * UNKNOWN unless the training was recommended.
     */
    public RecommendationAlgorithmType getRecommendationAlgorithmType() {
        // The stored algorithm string is parsed only for recommended trainings.
        return isRecommended() ? RecommendationAlgorithmType.fromString(realmObject.recommendationAlgorithm) : RecommendationAlgorithmType.UNKNOWN;
    }

    public String getLiveSessionCode() {
        return realmObject.liveSessionCode;
    }

    public void setLiveSessionCode(String liveSessionCode) {
        realmObject.liveSessionCode = liveSessionCode;
    }

    public String getLiveSessionId() {
        return realmObject.liveSessionId;
    }

    public void setLiveSessionId(String liveSessionId) {
        realmObject.liveSessionId = liveSessionId;
    }

    public boolean isTrainingPathGenerated() {
        return realmObject.trainingPathGenerated;
    }

    public void setTrainingPathGenerated(boolean trainingPathGenerated) {
        realmObject.trainingPathGenerated = trainingPathGenerated;
    }

    public int getGeneratedStepsPeriod() {
        return realmObject.generatedStepsPeriod;
    }

    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        realmObject.generatedStepsPeriod = generatedStepsPeriod;
    }

    public boolean isGenerateStepsDuringWeekEnd() {
        return realmObject.generateStepsDuringWeekEnd;
    }

    public void setGenerateStepsDuringWeekEnd(boolean generateStepsDuringWeekEnd) {
        realmObject.generateStepsDuringWeekEnd = generateStepsDuringWeekEnd;
    }

    public Date getLastAccessDate() {
        return realmObject.lastAccessDate;
    }

    public void setLastAccessDate(Date lastAccessDate) {
        realmObject.lastAccessDate = lastAccessDate;
    }

    public Publisher getPublisher() {
        // A new wrapper on each call; null when no publisher is linked.
        return realmObject.publisher == null ? null : new Publisher(realmObject.publisher);
    }

    public TrainingCategory getRootCategory() {
        return realmObject.rootCategory == null ? null : new TrainingCategory(realmObject.rootCategory);
    }

    public TrainingUpdate getUpdate() {
        return realmObject.update == null ? null : new TrainingUpdate(realmObject.update);
    }

    public void setUpdate(TrainingUpdate update) {
        // Null unlinks the update; otherwise the wrapper's realm object is linked.
        realmObject.update = update == null ? null : update.getRealmObject();
    }

    // endregion
}
