/*
 * Sends the app's tracking calls to Firebase Crashlytics as breadcrumb log lines, custom keys and
 * recorded exceptions, not as analytics events. initialize must run first, because it sets the
 * firebaseCrashlytics field and every other method that uses that field checks it for null and
 * otherwise does nothing. Each tracking method builds an ordered string map of ids and passes it
 * to logEvent, which writes one line through EventsTrackingManager.bundleToString. Collection
 * follows the current learner's opt-out flag, which updateOptOutStatus reapplies, and disable
 * switches collection off.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.math.BigDecimal;
import java.util.Map;

public class EventsTrackingManagerStrategyCrashlytics extends EventsTrackingManager.Strategy
{
    private static final String TAG = EventsTrackingManagerStrategyCrashlytics.class.getSimpleName();

    /**
     * Namespaces the per-event counters kept in preferences, so an event "Login" is counted under
     * "EventsTrackingManagerStrategyCrashlytics.Login"; the Firebase strategy uses its own prefix,
     * so each strategy keeps a separate count.
     */
    private static final String PREFIX = "EventsTrackingManagerStrategyCrashlytics.";

    private static final String NAME = "Firebase Crashlytics";
    private static final String EVENT_IN_APP_PURCHASED = "InAppPurchase";

    private static final String PRODUCT_SKU_KEY = "sku";
    private static final String NAME_KEY = "name";
    private static final String TRAINING_ID_KEY = "trainingId";
    private static final String TRANSACTION_ID_KEY = "transactionId";
    private static final String PRICE_KEY = "price";
    private static final String CURRENCY_KEY = "currency";
    private static final String SEQUENCE_ID_KEY = "sequenceId";
    private static final String COACHING_ID_KEY = "coachingId";

    // region Attributes

    private FirebaseCrashlytics firebaseCrashlytics;

    // endregion

    // region EventsTrackingManager.Strategy

    @Override
    public void initialize(Context context)
    {
        // Storing the shared instance here is what lets the null-guarded methods below start
        // logging; before this they skip their work.
        firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // Runs only after the field is set, because updateOptOutStatus skips when it is null; if
        // no learner exists yet, collection keeps the SDK default until the status is updated
        // again.
        updateOptOutStatus();

        // Custom keys are attached to reports sent after this point; these values are fixed
        // literals.
        firebaseCrashlytics.setCustomKey("Build version", String.valueOf(13));
        firebaseCrashlytics.setCustomKey("TOM Release name", "19.7.9");
        firebaseCrashlytics.setCustomKey("TOM Webservices version", "api/v3");
        firebaseCrashlytics.setCustomKey("TOM Platform version", Integer.toString(12));
        // Only in single-training configuration does Training.currentTraining() give the one
        // training whose version is reported.
        if(!ConfigurationManager.get().getMultiTrainings()) {
            firebaseCrashlytics.setCustomKey("Data version", Training.currentTraining().getVersion());
        }
        firebaseCrashlytics.setCustomKey("Application language", LocalizationManager.INSTANCE.getCurrentLanguageCode());
    }

    @Override
    public void disable(Context context)
    {
        if (firebaseCrashlytics != null)
        {
            firebaseCrashlytics.setCrashlyticsCollectionEnabled(false);
        }
    }

    @Override
    public boolean isStrategyAvailable()
    {
        // Returns false for every build type other than production and ad hoc.
        return (BuildType.currentBuildType() == BuildType.PRODUCTION) || (BuildType.currentBuildType() == BuildType.ADHOC);
    }

    @Override
    public void setUserID(String userID)
    {
        if (firebaseCrashlytics != null)
        {
            firebaseCrashlytics.setUserId(userID);
        }
    }

    @Override
    public void setInstance(String instance)
    {
        if (firebaseCrashlytics != null)
        {
            firebaseCrashlytics.setCustomKey("Instance", instance);
        }
    }

    @Override
    public void trackView(String view)
    {
        logView(view);
    }

    @Override
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {
        // counts the events => 1 time => 2 times => 3 times => ...
        String preferenceKey = PREFIX + event;
        // An event never tracked before reads 0, and the increment comes before the check, so the
        // first call sees 1.
        int count = PreferencesUtils.get(preferenceKey, 0);
        count++;

        // once == true indicates to only send the event the first time (it has to have been sent 0 times before)
        if (once)
        {
            // With once set, only the call that moves the counter from 0 to 1 logs; for example a
            // third call reads 2, stores 3 and logs nothing.
            if (count == 1)
            {
                logEvent(event, attributes);
            }
        }
        // once == false indicates to send the event each time (regardless of if it has already been sent before or not)
        else
        {
            logEvent(event, attributes);
        }

        // The counter is saved whether or not anything was logged, including while
        // firebaseCrashlytics is still null, so a once event is never logged after any earlier
        // call for the same event name.
        PreferencesUtils.set(preferenceKey, count);
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        // The arguments alternate key and value. The price converts micros exactly: 4990000
        // divided by 1000000 gives "4.99", and because the divisor is a power of ten the unrounded
        // divide always terminates. product, purchase and skuDetails are dereferenced directly, so
        // none may be null.
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                PRODUCT_SKU_KEY, product.getSku(),
                TRAINING_ID_KEY, product.getTraining().getUid(),
                TRANSACTION_ID_KEY, purchase.getOrderId(),
                PRICE_KEY, BigDecimal.valueOf(skuDetails.getPriceAmountMicros()).divide(BigDecimal.valueOf(1000000)).toString(),
                CURRENCY_KEY, skuDetails.getPriceCurrencyCode(),
                NAME_KEY, product.getName());

        logEvent(EVENT_IN_APP_PURCHASED, attributes);
    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, training.getUid());

        logEvent("AllPurchasesDone", attributes);
    }

    @Override
    public void trackSequenceDisplayed(Activity ignored, Sequence sequence)
    {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, sequence.getTraining().getUid(),
                SEQUENCE_ID_KEY, sequence.getUid());

        // A displayed sequence is logged under the name "SequenceStarted".
        logEvent("SequenceStarted", attributes);
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching)
    {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, coaching.getTraining().getUid(),
                COACHING_ID_KEY, coaching.getUid());

        logEvent("CoachingDisplayed", attributes);
    }

    @Override
    public void trackTrainingCompleted(Training training)
    {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, training.getUid());

        logEvent("TrainingCompleted", attributes);
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching)
    {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, coaching.getTraining().getUid(),
                COACHING_ID_KEY, coaching.getUid());

        logEvent("CoachingCompleted", attributes);
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence)
    {
        // Unlike the displayed event, completion also records the coaching id, so
        // sequence.getCoaching() must return a coaching here.
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, sequence.getTraining().getUid(),
                COACHING_ID_KEY, sequence.getCoaching().getUid(),
                SEQUENCE_ID_KEY, sequence.getUid());

        logEvent("SequenceCompleted", attributes);
    }

    @Override
    public void trackTrainingCertified(Training training)
    {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, training.getUid());

        logEvent("TrainingCertified", attributes);
    }

    @Override
    public void trackError(String message, Exception exception)
    {
        if (firebaseCrashlytics != null)
        {
            // The message and the exception are handled independently. A non-empty message is
            // wrapped in an IllegalStateException so it is recorded as a non-fatal report, and it
            // is also written as a log line.
            if(!TextUtils.isEmpty(message))
            {
                firebaseCrashlytics.recordException(new IllegalStateException(message));
                firebaseCrashlytics.log("Error: "+message);
            }

            if(exception != null)
            {
                // When both arguments are given, two separate exceptions are recorded.
                firebaseCrashlytics.recordException(exception);
                firebaseCrashlytics.log("Exception: "+exception.getMessage());
            }
        }
    }

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public void updateOptOutStatus()
    {
        // Needs both the instance and a created learner; in any other case the collection setting
        // is left unchanged. The learner's Google Analytics opt-out flag decides Crashlytics
        // collection too.
        if (firebaseCrashlytics != null && Learner.learnerCreated())
        {
            boolean noncollectionEnabled = Learner.currentLearner().isGoogleAnalyticsOptOut();
            firebaseCrashlytics.setCrashlyticsCollectionEnabled(!noncollectionEnabled);
            LogUtils.d(TAG, "Firebase crashlytics " + (noncollectionEnabled ? "disabled" : "enabled"));
        }
    }

    // endregion

    // region Private

    private void logView(String view)
    {
        if (firebaseCrashlytics != null)
        {
            firebaseCrashlytics.log("View: "+view);
        }
    }

    private void logEvent(String event, Map<String, String> attributes)
    {
        if(firebaseCrashlytics != null)
        {
            if (attributes == null)
            {
                firebaseCrashlytics.log("Event: "+event+" / Bundle: null");
            }
            else
            {
                // A null map is written as "Bundle: null" and is never handed to bundleToString.
                firebaseCrashlytics.log("Event: "+event+" / Bundle: "+EventsTrackingManager.bundleToString(attributes));
            }
        }
    }

    // endregion
}
