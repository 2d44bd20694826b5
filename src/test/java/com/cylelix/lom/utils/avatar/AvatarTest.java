package com.cylelix.lom.utils.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.MultiMainActivity;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.AvatarUpdatedEvent;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.wsTom.services.api.Authentication;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A picked picture, cropped by the main screen, becomes the learner's avatar on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LOMCoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AvatarUpdatedEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        LearningServer.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        LearningServer.start();
        InstancesManager.sharedInstance().useDefaultInstance();
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        realm.deleteAll();
        RealmLearner learner = realm.createObject(RealmLearner.class);
        learner.loginComplete = true;
        realm.commitTransaction();
        // the learner opens a session on the server
        List<JSONObject> session = new ArrayList<>();
        Authentication.INSTANCE.auth(new JSONObject().put("appId", AppConfig.sharedInstance().serverApplicationID())
                .put("login", "alice").put("password", "alice-password")).subscribe(json -> session.add(json.getJSONObject("response")));
        waitFor(() -> !session.isEmpty());
        realm.beginTransaction();
        learner.uid = session.get(0).getString("uid");
        realm.commitTransaction();
        AuthTokenManager.updateAuthenticationToken(Learner.currentLearner(), session.get(0).getString("authToken"));

        File picture = new File(LOMCoreApplication.get().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventBus.getDefault().register(this);
        MultiMainActivity main = Robolectric.buildActivity(MultiMainActivity.class).create().get();

        // picked: the cropper is started
        shadowOf(main).callOnActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).create().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());

        // cropped: sent, and the learner reloaded with it
        shadowOf(main).callOnActivityResult(203, cropper.getResultCode(), cropper.getResultIntent());
        waitFor(() -> !events.isEmpty());
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
        assertTrue(learner.avatarImage, learner.avatarImage.startsWith("avatars/learner-alice-"));
    }
}
