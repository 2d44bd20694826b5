package com.cylelix.lom.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmPublisher;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.google.gson.JsonObject;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The publisher contact form: checked, then sent to the learning server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class PublisherContactTest {

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    @Test
    public void formRefusesAMissingOrBadEmailAndSendsAGoodOne() throws Exception {
        LearningServer.start();
        InstancesManager.sharedInstance().useDefaultInstance();
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        RealmLearner learner = realm.createObject(RealmLearner.class);
        learner.uid = "learner-carol";
        learner.firstname = "Carol";
        learner.loginComplete = true;
        RealmTraining training = realm.createObject(RealmTraining.class);
        training.uid = "safety";
        training.publisher = realm.createObject(RealmPublisher.class);
        training.publisher.uid = "acme";
        realm.commitTransaction();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PublisherContactFragment form = PublisherContactFragment.Companion.newInstance(
                (Publisher) EntitiesFactory.entityForUID("Publisher", "acme"), (Training) EntitiesFactory.entityForUID("Training", "safety"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        EditText email = activity.findViewById(R.id.publisherFormEmailEditText);

        // the learner has no e-mail address
        activity.findViewById(R.id.publisherFormSendButton).performClick();
        assertNotNull(email.getError());
        email.setText("carol@");
        activity.findViewById(R.id.publisherFormSendButton).performClick();
        assertNotNull(email.getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LearningServer.posted("publisherContacts").isEmpty());

        email.setText("carol@example.org");
        activity.findViewById(R.id.publisherFormSendButton).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sent, the form goes back
        JsonObject sent = LearningServer.posted("publisherContacts").get(0).getAsJsonObject();
        assertEquals("Carol", sent.get("name").getAsString());
        assertEquals("carol@example.org", sent.get("email").getAsString());
        assertEquals("acme", sent.get("publisherId").getAsString());
        assertEquals("safety", sent.get("trainingId").getAsString());
    }
}
