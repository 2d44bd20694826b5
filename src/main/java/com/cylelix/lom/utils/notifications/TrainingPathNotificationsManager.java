/*
 * Schedules a reminder for each dated, uncompleted step of every micro-learning training whose
 * path is generated, at the learner's push hour on the step's day. With no current learner or a
 * negative push hour, nothing is scheduled. Reminders whose time has already passed are skipped.
 * Each id is derived from the training uid and the reminder's day, so steps sharing a day, or a
 * later run, reschedule the same alarm in NotificationManager instead of adding one.
 */
package com.cylelix.lom.utils.notifications;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Reminds the learner of each coming step of his micro-learning paths, at his reminder hour on the
 * step's day (none when reminders are off).
 */
public class TrainingPathNotificationsManager {

    private static final TrainingPathNotificationsManager instance = new TrainingPathNotificationsManager();

    public static TrainingPathNotificationsManager sharedInstance() {
        return instance;
    }

    public void registerTrainingPathNotifications(Context context) {
        Learner learner = Learner.currentLearner();
        // A negative push hour means reminders are off.
        if (learner == null || learner.getPushHour() < 0) {
            return;
        }
        // Taken once, so every reminder in this run is compared with the same instant.
        long now = System.currentTimeMillis();
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        for (Training training : Training.allTrainings(realm)) {
            if (!training.isMicroLearningEnabled() || !training.isTrainingPathGenerated()) {
                continue;
            }
            // The message depends only on the training, so it is built once per training and
            // shared by all its steps.
            String message = LocalizationManager.localizedStringWithPlaceholders("TrainingPathNotifications.step.message",
                    Collections.singletonMap("TRAINING", training.getTitle()));
            for (Sequence sequence : TrainingPathUtils.pathSequences(training, realm)) {
                Date stepDate = sequence.getStep() == null ? null : sequence.getStep().getDate();
                if (stepDate == null || sequence.isCompleted()) {
                    continue;
                }
                // Example: a step dated on some day with push hour 9 gives 09:00:00.000 of that
                // day in the device's time zone. If that moment is earlier than now, no alarm is
                // set.
                Calendar reminder = Calendar.getInstance();
                reminder.setTime(stepDate);
                reminder.set(Calendar.HOUR_OF_DAY, learner.getPushHour());
                reminder.set(Calendar.MINUTE, 0);
                reminder.set(Calendar.SECOND, 0);
                reminder.set(Calendar.MILLISECOND, 0);
                if (reminder.getTimeInMillis() > now) {
                    // One reminder per training and day, even when several steps fall on it.
                    int id = (training.getUid() + reminder.get(Calendar.YEAR) + "-" + reminder.get(Calendar.DAY_OF_YEAR)).hashCode();
                    // An id that is already scheduled replaces its alarm, so only one reminder
                    // fires per training and day.
                    NotificationManager.sharedInstance().scheduleNotification(context, id, reminder.getTimeInMillis(), message);
                }
            }
        }
    }
}
