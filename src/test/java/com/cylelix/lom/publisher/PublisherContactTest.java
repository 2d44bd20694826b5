/*
 * Downloads a partner demo training from the catalogue, reopens its detail and follows its contact
 * button to the publisher form. The form must refuse an empty and a malformed email without
 * posting anything. It must then post a valid email to the stub learning server, whose recorded
 * body is checked field by field. openPartnerTraining is also used by the browser tests to reach
 * the partners' trainings.
 */
package com.cylelix.lom.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogJobsTest;
import com.cylelix.lom.stubserver.LearningServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The publisher contact form of a demo training, opened from its detail: checked, then sent to the learning server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
public class PublisherContactTest {

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    /** The detail of a training of the partners' category, by its row in the list. */
    public static View openPartnerTraining(FragmentActivity main, int row) {
        // Category 1 of the catalogue, checked by its title; the row index then picks the
        // training.
        View category = CatalogJobsTest.openCategory(main, 1, "Our partners");
        CatalogJobsTest.item(category.findViewById(R.id.recycler_view), row).performClick();
        return MainScreen.current(main).requireView();
    }

    @Test
    public void formRefusesAMissingOrBadEmailAndSendsAGoodOne() {
        FragmentActivity main = CatalogJobsTest.openCatalogue();
        // Row 0 is the demo training, and download is given its uid.
        CatalogJobsTest.download(main, openPartnerTraining(main, 0), "training-partner");
        // opened again once downloaded: the demo's button contacts its publisher
        main.onBackPressed();
        MainScreen.idle();
        CatalogJobsTest.item(MainScreen.current(main).requireView().findViewById(R.id.recycler_view), 0).performClick();
        // the learner's progress in it is loaded from the server before the detail shows
        Button contact = MainScreen.await(() -> MainScreen.current(main).requireView().findViewById(R.id.trainingDetailDownloadButton));
        assertEquals("CONTACT THE PUBLISHER", contact.getText().toString());
        contact.performClick();
        assertTrue(MainScreen.current(main) instanceof PublisherContactFragment);
        EditText email = main.findViewById(R.id.publisherFormEmailEditText);
        // The email field starts filled with the learner's address.
        assertEquals("alice@example.org", email.getText().toString());

        email.setText("");
        main.findViewById(R.id.publisherFormSendButton).performClick();
        // Each bad email sets an error on the field; idle runs pending work so that the empty
        // posted list shows nothing was sent.
        assertNotNull(email.getError());
        email.setText("alice@");
        main.findViewById(R.id.publisherFormSendButton).performClick();
        assertNotNull(email.getError());
        MainScreen.idle();
        assertTrue(LearningServer.posted("publisherContacts").isEmpty());

        email.setText("alice@example.org");
        main.findViewById(R.id.publisherFormSendButton).performClick();
        // sent, the form goes back
        MainScreen.await(() -> MainScreen.current(main) instanceof PublisherContactFragment ? null : true);
        JsonObject sent = LearningServer.posted("publisherContacts").get(0).getAsJsonObject();
        // The name comes from the learner, and both ids from the training whose detail opened the
        // form.
        assertEquals("Alice Martin", sent.get("name").getAsString());
        assertEquals("alice@example.org", sent.get("email").getAsString());
        assertEquals("publisher-1", sent.get("publisherId").getAsString());
        assertEquals("training-partner", sent.get("trainingId").getAsString());
    }
}
