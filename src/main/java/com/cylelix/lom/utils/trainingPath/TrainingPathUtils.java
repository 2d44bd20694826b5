package com.cylelix.lom.utils.trainingPath;

import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmStep;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The micro-learning path: each open sequence of the path gets a step, one every
 * generatedStepsPeriod days, weekends skipped unless generateStepsDuringWeekEnd. Completed
 * sequences keep theirs. Callers hold a write transaction.
 */
public class TrainingPathUtils {

    private TrainingPathUtils() {
    }

    public static void generateInitialCourse(Training training) {
        generateInitialCourse(training, true);
    }

    /**
     * startToday: the first open step is today; otherwise the learner has already played today and
     * it comes one period later.
     */
    public static void generateInitialCourse(Training training, boolean startToday) {
        Calendar day = today();
        if (!startToday) {
            nextStepDay(day, training);
        }
        scheduleOpenSteps(training, day, RealmManager.sharedInstance().getDefaultRealm());
        training.setTrainingPathGenerated(true);
    }

    /**
     * Dates the open steps again from today with the training's current period.
     */
    public static void refreshTrainingAgendaWithUpdatedPeriod(Training training, Realm realm) {
        scheduleOpenSteps(training, today(), realm);
    }

    /**
     * The sequences of the path (toolbox coachings are not part of it), in order.
     */
    public static List<Sequence> pathSequences(Training training, Realm realm) {
        List<Sequence> sequences = new ArrayList<>();
        for (Coaching coaching : training.coachingStandard(realm)) {
            sequences.addAll(coaching.getSequences());
        }
        return sequences;
    }

    private static void scheduleOpenSteps(Training training, Calendar day, Realm realm) {
        skipWeekEnd(day, training);
        for (Sequence sequence : pathSequences(training, realm)) {
            if (sequence.isCompleted()) {
                continue;
            }
            RealmSequence row = sequence.getRealmObject();
            if (row.step == null) {
                row.step = realm.createObject(RealmStep.class);
                row.step.uid = sequence.getUid();
            }
            row.step.date = day.getTime();
            nextStepDay(day, training);
        }
    }

    private static Calendar today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static void nextStepDay(Calendar day, Training training) {
        day.add(Calendar.DAY_OF_YEAR, Math.max(training.getGeneratedStepsPeriod(), 1));
        skipWeekEnd(day, training);
    }

    private static void skipWeekEnd(Calendar day, Training training) {
        while (!training.isGenerateStepsDuringWeekEnd()
                && (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
    }
}
