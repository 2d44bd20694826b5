/*
 * Maps the tracking manager's calls onto a Google Analytics Tracker. Screens become screen views
 * and counted events become events whose category is the action and whose label is the serialized
 * attributes. A purchase becomes a transaction hit followed by an item hit, and an error becomes a
 * non-fatal exception hit. initialize creates the GoogleAnalytics instance and the tracker, then
 * applies the learner's opt-out, and each send checks the tracker first. Sequence and coaching
 * displays are sent as events of the Educational category, labelled with the content uid.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.Map;

/**
 * Sends views, events, purchases and errors as hits of a tracker of the configured tracking ID;
 * used by production and ad hoc builds. The learner's analytics opt-out opts the application out
 * of Google Analytics, whose local hits the analytics settings dispatch first. Calls made before
 * initialize send nothing, because the tracker is still null.
 */
public class EventsTrackingManagerStrategyGoogleAnalytics extends EventsTrackingManager.Strategy
{
    private static final String TAG = EventsTrackingManagerStrategyGoogleAnalytics.class.getSimpleName();
    private static final String NAME = "Google Analytics";
    /**
     * Passed to countEvent with each event name, distinct from the prefixes of the other
     * strategies.
     */
    private static final String PREFIX = "EventsTrackingManagerStrategyGoogleAnalytics.";

    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;

    @Override
    public void initialize(Context context)
    {
        googleAnalytics = GoogleAnalytics.getInstance(context);
        // The tracking ID comes from "analytics.googleAnalyticsTrackingId". When that key is
        // absent, stringForKey gives an empty string, which is passed on as is.
        tracker = googleAnalytics.newTracker(AppConfig.sharedInstance().googleAnalyticsTrackingID());
        // Runs after googleAnalytics is set, since updateOptOutStatus does nothing while it is
        // null.
        updateOptOutStatus();
    }

    @Override
    public void disable(Context context)
    {
    }

    @Override
    public boolean isStrategyAvailable()
    {
        // Availability depends only on the build type, not on the configuration file.
        return BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC;
    }

    @Override
    public void setUserID(String userID)
    {
        if (tracker != null)
        {
            // "&uid" is the Measurement Protocol user ID parameter. Setting it on the tracker
            // makes every later hit carry it.
            tracker.set("&uid", userID);
        }
    }

    @Override
    public void setInstance(String instance)
    {
    }

    @Override
    public void trackView(String view)
    {
        // A null or empty screen name sends no hit.
        if (tracker != null && !TextUtils.isEmpty(view))
        {
            // The screen name stays set on the tracker, so it also goes with the hits that follow,
            // not only with this screen view.
            tracker.setScreenName(view);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {
        if (countEvent(PREFIX, event, once))
        {
            // The Google Analytics category is the action and its action is the event name, so
            // action "open" with event "menu" gives category open and action menu. The attributes
            // are flattened into one label string, or no label when they are null.
            event(action, event, attributes == null ? null : EventsTrackingManager.bundleToString(attributes));
        }
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        if (tracker != null && purchase != null && skuDetails != null)
        {
            // 4990000 micros becomes 4.99. The same value is both the transaction revenue and the
            // item price, with quantity 1.
            double price = skuDetails.getPriceAmountMicros() / 1000000d;
            tracker.send(new HitBuilders.TransactionBuilder()
                                 .setTransactionId(purchase.getOrderId())
                                 .setRevenue(price)
                                 .setCurrencyCode(skuDetails.getPriceCurrencyCode())
                                 .build());
            // The item hit repeats the order ID so that it joins the transaction sent just before
            // it.
            tracker.send(new HitBuilders.ItemBuilder()
                                 .setTransactionId(purchase.getOrderId())
                                 .setName(product.getName())
                                 .setSku(product.getSku())
                                 .setPrice(price)
                                 .setQuantity(1)
                                 .build());
        }
    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
        // sequence must be non-null because its uid becomes the label; the tracker check happens
        // inside event().
        event("Educational", "SequenceStarted", sequence.getUid());
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching)
    {
        event("Educational", "CoachingDisplayed", coaching.getUid());
    }

    @Override
    public void trackTrainingCompleted(Training training)
    {
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching)
    {
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence)
    {
    }

    @Override
    public void trackTrainingCertified(Training training)
    {
    }

    @Override
    public void trackError(String message, Exception exception)
    {
        if (tracker != null)
        {
            // When there is an exception, its message is appended: "sync failed" with an exception
            // message of "timeout" gives "sync failed: timeout". A null exception message shows as
            // "null".
            String description = exception == null ? message : message + ": " + exception.getMessage();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(false).build());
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
        if (googleAnalytics != null && Learner.learnerCreated())
        {
            boolean noncollectionEnabled = Learner.currentLearner().isGoogleAnalyticsOptOut();
            // This is an application-level opt-out: while it is true, the library sends no hits
            // from any tracker of this application.
            googleAnalytics.setAppOptOut(noncollectionEnabled);
            LogUtils.d(TAG, "Google Analytics " + (noncollectionEnabled ? "disabled" : "enabled"));
        }
    }

    private void event(String category, String action, String label)
    {
        if (tracker != null)
        {
            tracker.send(new HitBuilders.EventBuilder(category, action).setLabel(label).build());
        }
    }
}
