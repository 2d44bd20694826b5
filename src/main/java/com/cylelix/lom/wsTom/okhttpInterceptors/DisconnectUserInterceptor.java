/*
 * Inspects HTTP responses and, on a 401 or 440 status from any URL other than device
 * authentication, logs the failure and posts a sticky SessionExpiredEvent. The event carries the
 * learner id taken from the request's header and a localization key for the message to show.
 * Because the event is sticky it stays on the default EventBus after posting, and disconnectUser
 * checks for it so that a burst of failing calls produces a single event.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.events.SessionExpiredEvent;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DisconnectUserInterceptor extends ResponseWatcherInterceptor
{

    private static final String TAG = DisconnectUserInterceptor.class.getSimpleName();

    @Override
    void watch(Response response)
    {
        // This is a plain substring test on the whole URL, so any URL containing this text, even
        // in its query string, is exempt.
        if (response.request().url().toString().contains("device/auth"))
        {
            // Authentication responses never disconnect the learner
            return;
        }

        // A 401 picks its message key from the multi-trainings configuration flag. A 440 always
        // uses the session-expired key, and every other status passes through with no action.
        if (response.code() == 401)
        {
            // Disconnect learner
            logError(response);
            if (ConfigurationManager.get().getMultiTrainings())
            {
                disconnectUser(response.request(), "AppDelegate.tom.appAccessExpired.message");
            }
            else
            {
                disconnectUser(response.request(), "AppDelegate.lom.appAccessExpired.message");
            }
        }
        else if (response.code() == 440)
        {
            logError(response);
            disconnectUser(response.request(), "AppDelegate.sessionExpired.message");
        }

    }

    /**
     * Errors while reading the body, such as a null body raising NullPointerException, are caught
     * and printed rather than thrown out of the watch.
     */
    private void logError(Response response) {
        LogUtils.e(TAG, "User disconnected:");
        LogUtils.e(TAG, "-> Response code: " + response.code());
        LogUtils.e(TAG, "-> WS: " + response.request().url().toString());
        try {
            String body = response.body().string();
            if (!TextUtils.isEmpty(body)) {
                LogUtils.e(TAG, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The method is static and synchronized, so the look-up-then-post runs under the class lock
     * and two failing responses going through here at once cannot both find no sticky event. The
     * learner id is null when the request had no learner header, since HeaderInterceptor only adds
     * it for a learner with a non-empty uid.
     */
    private static synchronized void disconnectUser(Request request, String message) {
        // Only post the event if no session expiration is already pending
        SessionExpiredEvent event = EventBus.getDefault().getStickyEvent(SessionExpiredEvent.class);

        if (event == null) {
            String learnerId = request.header(HeaderInterceptor.LEARNER_ID);
            EventBus.getDefault().postSticky(new SessionExpiredEvent(learnerId, message));
        }
    }
}
