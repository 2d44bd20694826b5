package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;
import com.cylelix.lom.data.model.realm.RealmSequence;

import java.util.HashMap;
import java.util.Map;

/**
 * A theme of a recommendation quiz: mastered at threshold percent of its maxPoints, it then
 * recommends its success trainings, otherwise its failure ones.
 * <p>
 * Server map: "uid", "title", "maxPoints", "threshold" (percentage), "successText", "failureText",
 * "recommendedTrainingsSuccess", "recommendedTrainingsFailure" (training uids).
 */
public class RecommendationQuizTheme extends AbstractEntity<RealmRecommendationQuizTheme> {
    public static final Class<RealmRecommendationQuizTheme> REALM_CLASS = RealmRecommendationQuizTheme.class;

    public RecommendationQuizTheme(RealmRecommendationQuizTheme realmObject) {
        super(realmObject);
    }

    void configureWithMap(Map<String, Object> map, RealmSequence sequence) {
        realmObject.uid = string(map, "uid");
        realmObject.title = string(map, "title");
        realmObject.maxPoints = ValuesUtils.integerFromObject(map.get("maxPoints"));
        realmObject.threshold = ValuesUtils.doubleFromObject(map.get("threshold"));
        realmObject.successText = string(map, "successText");
        realmObject.failureText = string(map, "failureText");
        realmObject.recommendedTrainingsSuccess = archive(map.get("recommendedTrainingsSuccess"));
        realmObject.recommendedTrainingsFailure = archive(map.get("recommendedTrainingsFailure"));
        realmObject.sequenceRecommendationQuiz = sequence;
    }

    /**
     * Whether a score, in percent of maxPoints, reaches the threshold.
     */
    public boolean themeMastered(double percentage) {
        return percentage >= realmObject.threshold;
    }

    /**
     * Its identity as quiz results store it; the quiz adds the learner's score to it.
     */
    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", getUid());
        map.put("title", realmObject.title);
        map.put("maxPoints", getMaxPoints());
        map.put("threshold", realmObject.threshold);
        return map;
    }

    public String getUid() {
        return realmObject.uid;
    }

    public int getMaxPoints() {
        return realmObject.maxPoints;
    }

    public String getSuccessText() {
        return realmObject.successText;
    }

    public String getFailureText() {
        return realmObject.failureText;
    }

    public ArchivableList<String> getRecommendedTrainingsSuccess() {
        return uids(realmObject.recommendedTrainingsSuccess);
    }

    public ArchivableList<String> getRecommendedTrainingsFailure() {
        return uids(realmObject.recommendedTrainingsFailure);
    }

    @SuppressWarnings("unchecked")
    private static ArchivableList<String> uids(String archive) {
        ArchivableObject uids = ArchivableObject.unarchive(archive);
        return uids instanceof ArchivableList ? (ArchivableList<String>) uids : new ArchivableList<>();
    }
}
