/*
 * Follows an avatar change from the profile tab through the picker and the cropper to the server.
 * The test writes a PNG into the cache, taps the profile's avatar, answers the picker's request
 * with that file, runs the cropper activity on the intent the main screen starts, and feeds the
 * cropper's result back. It then waits for an AvatarUpdatedEvent on the default EventBus and
 * checks the current learner's avatar path; the server is stopped after the test.
 */
package com.cylelix.lom.utils.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MainScreen;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.events.AvatarUpdatedEvent;
import com.cylelix.lom.stubserver.LearningServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A picture picked from the profile's avatar, cropped by the main screen, becomes the learner's avatar on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    /**
     * Filled by onEvent while this test instance is registered on the bus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AvatarUpdatedEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        FragmentActivity main = MainScreen.start("alice", "alice-password");
        File picture = new File(LOMCoreApplication.get().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 by 200 ARGB bitmap is written as a PNG at quality 100 to serve as the picked
            // file. The native graphics mode lets Robolectric encode it for real.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The subscriber is registered before any crop result is delivered, so the update event
        // cannot pass unseen.
        EventBus.getDefault().register(this);

        // the learner, who let the application use the camera, taps the avatar of the profile:
        // the picker is started
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Tab 3 holds the profile, whose content fragment owns the avatar view.
        MainScreen.tab(main, 3).getChildFragmentManager().findFragmentById(R.id.profile_content_layout)
                .requireView().findViewById(R.id.avatar).performClick();
        MainScreen.idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started for result with request code 200, and the intent is printed if the
        // check fails.
        assertEquals(pick.intent.toString(), 200, pick.requestCode);

        // picked: the cropper is started
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Handing back the picked file's Uri makes the main screen start the cropper for result.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Creating the cropper with that intent is enough for it to have set RESULT_OK.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).create().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());

        // cropped: sent, and the learner reloaded with it
        shadowOf(main).callOnActivityResult(203, cropper.getResultCode(), cropper.getResultIntent());
        // The cropper's result goes back under request code 203, and the wait ends once the first
        // update event has arrived.
        MainScreen.await(() -> events.isEmpty() ? null : true);
        EventBus.getDefault().unregister(this);
        // Exactly one update event was received.
        assertEquals(1, events.size());
        String avatar = Learner.currentLearner().getAvatarImage();
        // The stored avatar path starts with a prefix built from the learner's uid; the path is
        // printed if the check fails.
        assertTrue(avatar, avatar.startsWith("avatars/learner-alice-"));
    }
}
