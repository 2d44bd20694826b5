/*
 * Stores one training as a Realm row with its settings, progress flags and links to its publisher,
 * root category, update record, coachings, badges and products. TrainingCategory.getTrainings
 * finds trainings through rootCategory.uid, and unlock conditions point back here through their
 * training link.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.util.Date;

/**
 * Realm row of a training (Training, TrainingWebContent by type). Lists and maps are archived JSON
 * strings (see ArchivableObject).
 */
public class RealmTraining extends RealmObject {
    @Index
    public String uid;
    public int type;
    public int version;
    public String title;
    public String trainingDescription;
    public String currentLanguageCode;
    public String availableLanguagesCodes;
    public String coverImage;
    public String thumbnailImage;
    public String url;
    public String guestAccess;
    public int position;
    public boolean accessible;
    public boolean progressSynced;
    public boolean sandbox;
    public boolean demo;
    public boolean badgesEnabled;
    public boolean rankingEnabled;
    public boolean forumEnabled;
    public String forumUrl;
    public boolean offlineVideos;
    public boolean microLearningEnabled;
    public boolean recommendationQuizEnabled;
    public boolean recommended;
    public String recommendationAlgorithm;
    public String liveSessionCode;
    public String liveSessionId;
    public boolean trainingPathGenerated;
    /**
     * Starts at 1 for a row created in Java, unlike the other int fields, which start at 0.
     */
    public int generatedStepsPeriod = 1;
    public boolean generateStepsDuringWeekEnd;
    public Date lastAccessDate;
    public String trainingConfig;
    public String newWhatsNewElements;
    public RealmPublisher publisher;
    public RealmTrainingCategory rootCategory;
    /**
     * RealmTrainingUpdate also has a training link, so the two rows can point at each other.
     */
    public RealmTrainingUpdate update;
    public RealmList<RealmCoaching> coachings = new RealmList<>();
    public RealmList<RealmBadge> badges = new RealmList<>();
    public RealmList<RealmProduct> products = new RealmList<>();
}
