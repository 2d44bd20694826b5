/*
 * Runs the network jobs under Robolectric against LearningServer, which each test starts, while
 * the test instance receives every EventBus event. Events land in a list that awaitEvent scans.
 * await runs the main looper and polls for up to 10 seconds, so background work can finish and
 * post back. Login takes two steps: the login web-service event's response is passed to
 * updateInAppUser, then the success event is awaited. The other tests build on that session or on
 * the training list to check expiry, request signing and a training update.
 */
package com.cylelix.lom.wsTom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.events.SessionExpiredEvent;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.login.UserLoginSuccessEvent;
import com.cylelix.lom.login.UserLoginWSEvent;
import com.cylelix.lom.stubserver.LearningServer;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.session.SessionManager;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.services.api.UserProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The network jobs against the stand-in learning server: login, session expiration, request
 * signing, a training's download prepared and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest
{
    /**
     * Every event the test instance receives, in arrival order; a copy-on-write list, because
     * EventBus calls onEvent on the posting thread, which can be a background thread while the
     * test thread iterates.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServerAndListen() throws Exception
    {
        LearningServer.start();
        // Registered before any test action, so no event posted during the test is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening()
    {
        EventBus.getDefault().unregister(this);
        // Sticky events stay after unregistering, so they are cleared here; otherwise a
        // SessionExpiredEvent from one test would be returned by getStickyEvent in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEvent(Object event)
    {
        // Receives every event type, as EventBus delivers each event to subscribers of its
        // supertypes too, Object included.
        events.add(event);
    }

    private <T> T awaitEvent(Class<T> type)
    {
        // Returns the first recorded event of the type, including one that arrived before the
        // call, so a fast reply is not lost.
        return await(() -> {
            for (Object event : events)
            {
                if (type.isInstance(event))
                {
                    return type.cast(event);
                }
            }
            return null;
        });
    }

    private static <T> T await(Supplier<T> condition)
    {
        // Polls for up to 10 000 ms of real time. Each round runs the main looper's pending tasks,
        // so callbacks posted from background threads execute, then checks the condition and
        // sleeps 20 ms, about 500 rounds at most. A non-null value ends the wait, and running out
        // of time fails the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null)
            {
                return value;
            }
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out");
    }

    private void logIn()
    {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password");
        // The login call is followed by its web-service event, whose response data the test passes
        // to updateInAppUser before waiting for the success event, so the two awaits stay in this
        // order.
        LoginManager.sharedInstance().updateInAppUser(awaitEvent(UserLoginWSEvent.class).getResponseData(), false);
        awaitEvent(UserLoginSuccessEvent.class);
    }

    @Test
    public void theRightPasswordLogsTheLearnerInWithItsToken()
    {
        logIn();
        assertTrue(LoginManager.sharedInstance().userLogged());
        assertEquals("learner-alice", Learner.currentLearner().getUid());
        assertNotNull(AuthTokenManager.retrieveAuthenticationToken("learner-alice"));
    }

    @Test
    public void aRefusedSessionExpiresTheLearnersSession()
    {
        logIn();
        LearningServer.expireSessions();
        // The profile refresh is subscribed with empty handlers only to send one request after
        // expireSessions, with its error swallowed.
        UserProfile.INSTANCE.refresh(null).subscribe(profile -> {}, error -> {});
        // Read as a sticky event, so it is found even if it was posted before polling started.
        SessionExpiredEvent event = await(() -> EventBus.getDefault().getStickyEvent(SessionExpiredEvent.class));
        assertEquals("learner-alice", event.getExpiredLearnerId());
        assertTrue(SessionManager.isSessionExpired());
    }

    @Test
    public void requestsCarryTheLearnerAndTheirSignature() throws Exception
    {
        logIn();
        AtomicReference<Request> sent = new AtomicReference<>();
        okhttp3.OkHttpClient client = OkHttpProvider.INSTANCE.configureForRetrofit(
                OkHttpProvider.INSTANCE.safeOkHttpClientBuilder().addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                }));
        String body = "{\"code\":\"X\"}";
        try (Response response = client.newCall(new Request.Builder().url("http://localhost/api/v3/learners/learner-alice/profile")
                                                                      .post(okhttp3.RequestBody.create(null, body)).build()).execute())
        {
            // Only the sent request matters here; the response is checked as 404 and closed by
            // try-with-resources.
            assertEquals(404, response.code());
        }
        Request request = sent.get();
        String secret = RuntimeEnvironment.getApplication().getString(R.string.server_secret_key);
        // The expected signature is the SHA-256 of the secret, the X-TOM-RTS and X-TOM-APP
        // headers, the MD5 of body plus URL, and the X-TOM-NONCE header, concatenated in that
        // order, so any change of order or field breaks the match.
        String expected = Utils.INSTANCE.sha256(secret + request.header("X-TOM-RTS") + request.header("X-TOM-APP")
                                                + Utils.INSTANCE.md5(body + request.url()) + request.header("X-TOM-NONCE"));
        assertEquals(expected, request.header("X-TOM-API-HASH"));
        assertEquals("learner-alice", request.header("X-TOM-LEARNER-ID"));
        assertEquals(AuthTokenManager.retrieveAuthenticationToken("learner-alice"), request.header("X-TOM-AUTH-TOKEN"));
    }

    @Test
    public void updateManagerInstallsADownloadedTraining()
    {
        Training training = listedTraining();
        // The success action starts the update process only once the update information is
        // prepared; the UpdateAvailable event awaited below marks the download as ready to
        // install.
        UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(training, new UpdateManager.SuccessAction()
        {
            @Override
            public void execute()
            {
                UpdateManager.sharedInstance().startUpdateProcessForTraining(training, false);
            }
        }, null);
        await(() -> events.stream().filter(event -> event instanceof UpdateEvent
                && ((UpdateEvent) event).getEventType() == UpdateEvent.UpdateEventType.UpdateAvailable).findFirst().orElse(null));
        // Installing the pending update is what the assertions then observe: the training
        // accessible, at version 2, with its first sequence and its image asset in place.
        UpdateManager.sharedInstance().completePendingTrainingUpdate();
        assertTrue(training.isAccessible());
        assertEquals(2, training.getVersion());
        assertEquals("sequence-values", training.getFirstSequence().getUid());
        assertTrue(AssetsManager.forTraining(training).fileExists("images/values.svg"));
    }

    private Training listedTraining()
    {
        // Errors are swallowed, so a failed refresh shows up as the await timing out; the await
        // holds until the factory knows "training-welcome".
        Trainings.INSTANCE.refreshAllTrainings().subscribe(list -> {}, error -> {});
        return await(() -> EntitiesFactory.entityForUID("Training", "training-welcome"));
    }
}
