package com.cylelix.lom.profile.badges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmBadge;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.badgesManager.BadgesManager;
import com.cylelix.lom.utils.messages.MessageQueue;

import io.realm.Realm;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A training's badges, and their unlocking by the activity each one names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class BadgesTest {

    private RealmBadge expert;

    @Before
    public void setUp() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        realm.createObject(RealmLearner.class).loginComplete = true;
        RealmTraining training = realm.createObject(RealmTraining.class);
        training.uid = "safety";
        training.title = "Safety";
        training.badgesEnabled = true;
        training.accessible = true;
        RealmSequence sequence = realm.createObject(RealmSequence.class);
        sequence.uid = "fire-drill";
        sequence.training = training;
        training.badges.add(badge(realm, training, "starter", "Starter", 1, null, true));
        expert = badge(realm, training, "expert", "Expert", 2, "fire-drill", false);
        training.badges.add(expert);
        realm.commitTransaction();
    }

    private static RealmBadge badge(Realm realm, RealmTraining training, String uid, String name, int position, String activityId, boolean unlocked) {
        RealmBadge badge = realm.createObject(RealmBadge.class);
        badge.uid = uid;
        badge.name = name;
        badge.position = position;
        badge.activityId = activityId;
        badge.unlocked = unlocked;
        badge.training = training;
        return badge;
    }

    @Test
    public void trainingBadgesShowTheUnlockedCount() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BadgesDetailForTrainingFragment fragment = BadgesDetailForTrainingFragment.newInstance(Training.currentTraining());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(((TextView) fragment.requireView().findViewById(R.id.section)).getText().toString().startsWith("1/2 "));
        RecyclerView list = fragment.requireView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void playingTheNamedActivityUnlocksTheBadge() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        Sequence sequence = Sequence.sequenceForTraining("fire-drill", "safety");
        assertEquals(Collections.singletonList("expert"), BadgesManager.sharedInstance().checkBadgesForActivity(sequence, null));
        realm.commitTransaction();

        assertTrue(expert.unlocked);
        // its popup, queued for the main screen
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageQueue.sharedInstance().peekLastMessage().showMessage(activity, dialog -> { });
        shadowOf(Looper.getMainLooper()).idle();
        View popup = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).requireDialog().findViewById(R.id.description_view);
        assertEquals("EXPERT", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        // an unlocked badge is not unlocked again
        assertTrue(BadgesManager.sharedInstance().checkBadgesForActivity(sequence, null).isEmpty());
    }
}
