/*
 * Maps recommendation source strings to constants. Each constant may carry a localization key for
 * its source message, and null or unrecognized strings resolve to UNKNOWN.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum RecommendationAlgorithmType {
    UNKNOWN("unknown", null),
    SKILL_ASSESSMENT("skillAssessment", "recommendation.sourceMessage.skillsAssessment"),
    ALSO_DID("learnersWhoDidYourTrainingsAlsoDid", "recommendation.sourceMessage.learnersWhoDidYourTrainingsAlsoDid"),
    MOST_POPULAR_TRAININGS("mostPopularTrainings", "recommendation.sourceMessage.mostPopularTrainings"),
    RECOMMENDATION_QUIZ("recommendationQuiz", "recommendation.sourceMessage.recommendationQuiz");

    /**
     * Filled once by the static block below from each constant's value. The constructor cannot add
     * to it, because enum constants are built before this static field is assigned.
     */
    private static Map<String, RecommendationAlgorithmType> typeMap = new HashMap<>();

    static {
        for (final RecommendationAlgorithmType recommendationAlgorithmType : RecommendationAlgorithmType.values()) {
            typeMap.put(recommendationAlgorithmType.getValue(), recommendationAlgorithmType);
        }
    }

    private String value;
    private String localizableKey;

    RecommendationAlgorithmType(final String value, final String localizableKey) {
        this.value = value;
        this.localizableKey = localizableKey;
    }

    public static RecommendationAlgorithmType fromString(final String value) {
        if (value == null) {
            return RecommendationAlgorithmType.UNKNOWN;
        }
        RecommendationAlgorithmType recommendationAlgorithmType = typeMap.get(value);
        // For example, "mostPopularTrainings" returns MOST_POPULAR_TRAININGS, and any other
        // spelling returns UNKNOWN.
        return recommendationAlgorithmType == null ? RecommendationAlgorithmType.UNKNOWN : recommendationAlgorithmType;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for UNKNOWN, so a caller showing the source message gets no key for that constant.
     */
    public String getLocalizableKey() {
        return localizableKey;
    }
}
