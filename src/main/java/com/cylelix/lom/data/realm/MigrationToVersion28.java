/*
 * Schema step from version 27 to 28. It creates two classes, RecommendationQuizResult and
 * RecommendationQuizTheme, each holding a link to a Sequence. It then adds a flag to Training, and
 * adds two lists of the new classes plus a flag to Sequence.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.RecommendationQuizResult;
import com.cylelix.lom.data.model.impl.RecommendationQuizTheme;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion28 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion28() {
        // Applies only when the stored schema is at version 27.
        super(27);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        // Both new classes must exist before the Sequence list fields below look them up with
        // schema.get.
        schema.create(RecommendationQuizResult.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addRealmObjectField("sequenceRecommendationQuiz", schema.get(Sequence.REALM_CLASS.getSimpleName()))
                .addField("from", int.class)
                .addField("text", String.class)
                .addField("to", int.class)
                .addField("title", String.class);

        schema.create(RecommendationQuizTheme.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("maxPoints", int.class)
                .addField("recommendedTrainingsFailure", String.class)
                .addField("recommendedTrainingsSuccess", String.class)
                .addField("successText", String.class)
                .addRealmObjectField("sequenceRecommendationQuiz", schema.get(Sequence.REALM_CLASS.getSimpleName()))
                .addField("threshold", double.class)
                .addField("failureText", String.class)
                .addField("title", String.class);

        RealmObjectSchema training = schema.get(Training.REALM_CLASS.getSimpleName());
        // Training and Sequence are changed only if present in the schema; a missing class is
        // skipped rather than causing a failure.
        if (training != null) {
            training
                    .addField("recommendationQuizEnabled", boolean.class);
        }

        RealmObjectSchema sequence = schema.get(Sequence.REALM_CLASS.getSimpleName());
        if (sequence != null) {
            // Sequence now links both ways: each result or theme points to one Sequence, and each
            // Sequence lists its results and themes.
            sequence
                    .addRealmListField("globalEvaluation", schema.get(RecommendationQuizResult.REALM_CLASS.getSimpleName()))
                    .addRealmListField("sequencesThemes", schema.get(RecommendationQuizTheme.REALM_CLASS.getSimpleName()))
                    .addField("globalEvaluationEnabled", boolean.class);
        }
    }
}
