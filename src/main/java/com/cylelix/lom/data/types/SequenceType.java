/*
 * Describes each kind of learning sequence: its wire string, its integer code, an entity name, the
 * fragment class that displays it, whether it is scored, and a localization key for its type name.
 * Two static maps are built once after all constants exist, so fromString and fromInteger can
 * resolve either code back to a constant. STANDARD is the fallback for null or unmatched input.
 * scoredActivityTypes collects the integer codes of the scored kinds.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.sequences.challenge.SequenceChallengeFragment;
import com.cylelix.lom.sequences.gapFill.SequenceGapFillFragment;
import com.cylelix.lom.sequences.memo.SequenceMemoFragment;
import com.cylelix.lom.sequences.profiling.SequenceProfilingFragment;
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment;
import com.cylelix.lom.sequences.recommendationQuiz.SequenceRecommendationQuizFragment;
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment;
import com.cylelix.lom.sequences.skillAssessment.SequenceSkillAssessmentFragment;
import com.cylelix.lom.sequences.survey.SequenceSurveyFragment;
import com.cylelix.lom.sequences.sushi.SequenceSushiGameFragment;
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment;
import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment;
import com.cylelix.lom.sequences.trainingGame.SequenceTrainingGameFragment;
import com.cylelix.lom.sequences.webContent.SequenceWebContentFragment;
import com.cylelix.lom.sequences.wordspicker.SequenceWordsPickerFragment;
import com.cylelix.lom.sequences.wordspool.SequenceWordsPoolFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SequenceType {


    /**
     * INTRODUCTION and STANDARD share SequenceDefaultFragment. String and integer codes must stay
     * unique across constants, since a duplicate would let the later constant overwrite the
     * earlier one in the lookup maps and make it unreachable.
     */
    INTRODUCTION("introduction", 0, "SequenceIntroduction", SequenceDefaultFragment.class, false, ""),
    STANDARD("standard", 1, "Sequence", SequenceDefaultFragment.class, false, "sequenceTypeName.coaching"),
    PROFILING("profiling", 2, "SequenceProfiling", SequenceProfilingFragment.class, false, "sequenceTypeName.profiling"),
    CHALLENGE("challenge", 3, "SequenceChallenge", SequenceChallengeFragment.class, true, "sequenceTypeName.challenge"),
    TRAINING_GAME("trainingGame", 4, "SequenceTrainingGame", SequenceTrainingGameFragment.class, true, "sequenceTypeName.trainingGame"),
    GAP_FILL("gapFill", 5, "SequenceGapFill", SequenceGapFillFragment.class, true, "sequenceTypeName.gapFill"),
    MEMO("memo", 6, "SequenceMemo", SequenceMemoFragment.class, false, "sequenceTypeName.memo"),
    TOOLBOX("toolbox", 7, "SequenceToolbox", SequenceToolboxFragment.class, false, "sequenceTypeName.toolbox"),
    /**
     * OPEN_URL has no fragment class, so getFragmentClass returns null for this constant.
     */
    OPEN_URL("openURL", 8, "SequenceOpenURL", null, false, "sequenceTypeName.openURL"),
    WORDS_PICKER("wordsPicker", 9, "SequenceWordsPicker", SequenceWordsPickerFragment.class, true, "sequenceTypeName.wordsPicker"),
    WORDS_POOL("wordsPool", 10, "SequenceWordsPool", SequenceWordsPoolFragment.class, true, "sequenceTypeName.wordsPool"),
    SURVEY("survey", 11, "SequenceSurvey", SequenceSurveyFragment.class, false, "sequenceTypeName.survey"),
    /**
     * The wire string "quizGame" differs from the constant name QUIZ, and lookups go by the
     * string.
     */
    QUIZ("quizGame", 12, "SequenceQuiz", SequenceQuizFragment.class, true, "sequenceTypeName.quizGame"),
    TAG_CLOUD("tagCloud", 13, "SequenceTagCloud", SequenceTagCloudFragment.class, false, "sequenceTypeName.tagCloud"),
    SUSHI_GAME("sushiGame", 14, "SequenceSushiGame", SequenceSushiGameFragment.class, true, "sequenceTypeName.sushiGame"),
    WEB_CONTENT("webContent", 15, "SequenceWebContent", SequenceWebContentFragment.class, false, "sequenceTypeName.webContent"),
    SKILL_ASSESSMENT("skillAssessment", 16, "SequenceSkillAssessment", SequenceSkillAssessmentFragment.class, false, "sequenceTypeName.skillAssessment"),
    RECOMMENDATION_QUIZ("recommendationQuiz", 17, "SequenceRecommendationQuiz", SequenceRecommendationQuizFragment.class, false, "sequenceTypeName.recommendationQuiz");

    private static Map<String, SequenceType> typesMap = new HashMap<>();
    /**
     * Keyed by intValue and holds the same constants as typesMap.
     */
    private static Map<Integer, SequenceType> typesIntMap = new HashMap<>();

    static {
        for (final SequenceType type : SequenceType.values()) {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;
    private String entityName;
    private Class fragmentClass;
    private boolean isScoredActivity;
    private String localizableKey;

    SequenceType(final String value, final int intValue, final String entityName, final Class fragmentClass, final boolean isScoredActivity, final String localizableKey) {
        this.value = value;
        this.intValue = intValue;
        this.entityName = entityName;
        this.fragmentClass = fragmentClass;
        this.isScoredActivity = isScoredActivity;
        this.localizableKey = localizableKey;
    }

    /**
     * Exact, case-sensitive match on value. Null or unmatched strings give STANDARD, so this
     * method never returns null.
     */
    public static SequenceType fromString(final String sequenceType) {
        if (sequenceType == null) {
            return STANDARD;
        }
        SequenceType type = typesMap.get(sequenceType);
        return type == null ? STANDARD : type;
    }

    /**
     * For example, 12 resolves to QUIZ, while 99, which no constant uses, resolves to STANDARD,
     * the same as null.
     */
    public static SequenceType fromInteger(final Integer sequenceType) {
        if (sequenceType == null) {
            return STANDARD;
        }
        SequenceType type = typesIntMap.get(sequenceType);
        return type == null ? STANDARD : type;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getEntityName() {
        return entityName;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    /**
     * True for the seven constants whose codes scoredActivityTypes returns.
     */
    public boolean isScoredActivity() {
        return isScoredActivity;
    }

    public String getLocalizableKey() { return localizableKey; }

    /**
     * Builds a new list on each call, in declaration order. With the current constants it yields
     * 3, 4, 5, 9, 10, 12 and 14.
     */
    public static List<Integer> scoredActivityTypes() {
        List<Integer> types = new ArrayList<>();
        for (SequenceType sequenceType : values()) {
            if (sequenceType.isScoredActivity()) {
                types.add(sequenceType.getIntValue());
            }
        }
        return types;
    }
}
