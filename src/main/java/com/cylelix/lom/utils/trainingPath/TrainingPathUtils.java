package com.cylelix.lom.utils.trainingPath;

import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.CoachingType;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The micro-learning path: one step of the training (a sequence) every generatedStepsPeriod
 * days, weekends skipped unless generateStepsDuringWeekEnd. Completed sequences keep their dates.
 * Callers hold a write transaction.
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
        scheduleOpenSteps(training, day);
        training.setTrainingPathGenerated(true);
    }

    /**
     * Dates the open steps again from today with the training's current period.
     */
    public static void refreshTrainingAgendaWithUpdatedPeriod(Training training, Realm realm) {
        scheduleOpenSteps(training, today());
    }

    private static void scheduleOpenSteps(Training training, Calendar day) {
        skipWeekEnd(day, training);
        for (Sequence sequence : pathSequences(training)) {
            if (sequence.getStep() == null || sequence.isCompleted()) {
                continue;
            }
            sequence.getStep().setDate(day.getTime());
            nextStepDay(day, training);
        }
    }

    /**
     * The sequences that get steps, in path order: toolbox coachings are not part of the path.
     */
    public static List<Sequence> pathSequences(Training training) {
        List<Sequence> sequences = new ArrayList<>();
        for (Coaching coaching : training.getCoachings()) {
            if (coaching.coachingType() != CoachingType.TOOLBOX) {
                sequences.addAll(coaching.getSequences());
            }
        }
        return sequences;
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
