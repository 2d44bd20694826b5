/*
 * Sends tracking calls to Firebase Analytics as named events with string Bundle parameters.
 * initialize stores the FirebaseAnalytics instance and applies the learner's opt-out, and each
 * later call into that instance is skipped while it is null. Events are named action + "_" +
 * event, and the educational tracking methods all use the action "Educational", giving names such
 * as "Educational_SequenceStarted". trackEvent also keeps a per-event counter in preferences so
 * that once-only events are sent a single time. Views become events named after the view, and
 * errors become one "TOMError" event.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.Map;

public class EventsTrackingManagerStrategyFirebase extends EventsTrackingManager.Strategy {
    private static final String TAG = EventsTrackingManagerStrategyFirebase.class.getSimpleName();

    public static final String NAME = "Firebase Analytics";
    /**
     * Counter keys for trackEvent; this differs from the Crashlytics prefix, so the two strategies
     * count the same event separately.
     */
    private static final String PREFIX = "EventsTrackingManagerStrategyFirebase.";

    // region Attributes

    private FirebaseAnalytics firebaseAnalytics;

    // endregion

    // region Strategy

    @Override
    public void initialize(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        updateOptOutStatus();
    }

    @Override
    public void disable(Context context) {
        // Not implemented
    }

    @Override
    public boolean isStrategyAvailable() {
        // Unlike Crashlytics, this strategy is reported as available in every build type.
        return true;
    }

    @Override
    public void setUserID(String userID) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userID);
        }
    }

    @Override
    public void setInstance(String instance) {
        if (firebaseAnalytics != null) {
            // The instance is stored as the user property "instance", so later events carry it.
            firebaseAnalytics.setUserProperty("instance", instance);
        }
    }

    @Override
    public void trackView(String view) {
        view(view);
    }

    @Override
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once) {
        // counts the events => 1 time => 2 times => 3 times => ...
        String preferenceKey = PREFIX + event;

        // Each attribute becomes a string parameter; null attributes give an empty bundle, not a
        // null one.
        Bundle bundle = new Bundle();
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        // Starts at 0 for an event never tracked and is incremented first, so the first call sees
        // 1.
        int count = PreferencesUtils.get(preferenceKey, 0);
        count++;

        // once == true indicates to only send the event the first time (it has to have been sent 0 times before)
        if (once) {
            // With once set, only the call that moves the counter from 0 to 1 sends; for example a
            // second call reads 1, stores 2 and sends nothing.
            if (count == 1) {
                event(event, action, bundle);
            }
        }
        // once == false indicates to send the event each time (regardless of if it has already been sent before or not)
        else {
            event(event, action, bundle);
        }

        // Saved even when nothing was sent or the instance was null, so a once event is never sent
        // after any earlier call for the same name.
        PreferencesUtils.set(preferenceKey, count);
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails) {
        // Not implemented
    }

    @Override
    public void trackAllPurchasesDone(Training training) {
        Bundle bundle = new Bundle();
        bundle.putString("training", training.getUid());

        // Logged as "Educational_AllPurchasesDone" with the training uid under the key "training".
        event("AllPurchasesDone", "Educational", bundle);
    }

    @Override
    public void trackSequenceDisplayed(Activity ignored, Sequence sequence) {
        Bundle bundle = new Bundle();
        bundle.putString("training", sequence.getTraining().getUid());
        bundle.putString("sequence", sequence.getUid());

        event("SequenceStarted", "Educational", bundle);
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching) {
        Bundle bundle = new Bundle();
        bundle.putString("training", coaching.getTraining().getUid());
        bundle.putString("coaching", coaching.getUid());

        event("CoachingDisplayed", "Educational", bundle);
    }

    @Override
    public void trackTrainingCompleted(Training training) {
        Bundle bundle = new Bundle();
        bundle.putString("training", training.getUid());

        event("TrainingCompleted", "Educational", bundle);
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching) {
        Bundle bundle = new Bundle();
        bundle.putString("training", coaching.getTraining().getUid());
        bundle.putString("coaching", coaching.getUid());

        event("CoachingCompleted", "Educational", bundle);
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence) {
        Bundle bundle = new Bundle();
        bundle.putString("training", sequence.getTraining().getUid());
        bundle.putString("sequence", sequence.getUid());

        event("SequenceCompleted", "Educational", bundle);
    }

    @Override
    public void trackTrainingCertified(Training training) {
        Bundle bundle = new Bundle();
        bundle.putString("training", training.getUid());

        event("TrainingCertified", "Educational", bundle);
    }

    @Override
    public void trackError(String message, Exception exception) {
        errorEvent(message, exception);
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void updateOptOutStatus() {
        if (firebaseAnalytics != null && Learner.learnerCreated()) {
            boolean noncollectionEnabled = Learner.currentLearner().isGoogleAnalyticsOptOut();
            firebaseAnalytics.setAnalyticsCollectionEnabled(!noncollectionEnabled);
            LogUtils.d(TAG, "Firebase analytics " + (noncollectionEnabled ? "disabled" : "enabled"));
        }
    }

    // endregion

    // region Private

    public void view(String view) {
        // A null or empty view name is ignored; otherwise the view name itself is the event name
        // and is logged with no parameters.
        if (TextUtils.isEmpty(view)) {
            return;
        }

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(view, null);
        }

        // The debug line is written even when the instance is null and nothing was sent.
        LogUtils.d(TAG, "Tracking view for: " + view);
    }

    private void event(String event, String action, Bundle accumulator) {
        if (firebaseAnalytics != null) {
            // For example action "Educational" and event "TrainingCompleted" give the event name
            // "Educational_TrainingCompleted".
            firebaseAnalytics.logEvent(action + "_" + event, accumulator);
        }
    }

    public void errorEvent(String message, Exception exception) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // The message is used as the parameter key and the exception's message as its value;
            // without an exception the value is "no exception".
            bundle.putString(message, exception == null ? "no exception" : exception.getMessage());

            firebaseAnalytics.logEvent("TOMError", bundle);
        }
    }

    public void close() {
    }

    // endregion
}
