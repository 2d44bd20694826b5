/*
 * Forwards views, counted events and purchases to the Tune singleton as measured events. Each of
 * these is guarded by the optedOut flag, which updateOptOutStatus copies from the current learner.
 * initialize needs no context here, since it only reads that flag. setUserID reaches the SDK even
 * while opted out, and the remaining callbacks measure nothing.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;

import com.tune.Tune;
import com.tune.TuneEvent;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.Map;

/**
 * Measures views, events and purchases as Tune in-app events; the splash screen measures sessions
 * and referral sources itself when Tune is enabled. While the learner opts out of analytics,
 * nothing is measured.
 */
public class EventsTrackingManagerStrategyTune extends EventsTrackingManager.Strategy
{
    private static final String NAME = "Tune";
    /**
     * Passed to countEvent with each event name, distinct from the prefixes of the other
     * strategies.
     */
    private static final String PREFIX = "EventsTrackingManagerStrategyTune.";

    /**
     * Stays false until updateOptOutStatus finds a learner, so everything is measured before one
     * exists. After that it follows the learner's analytics opt-out.
     */
    private boolean optedOut;

    @Override
    public void initialize(Context context)
    {
        updateOptOutStatus();
    }

    @Override
    public void disable(Context context)
    {
    }

    @Override
    public boolean isStrategyAvailable()
    {
        // Enabled by the boolean "analytics.tune" in the configuration; a missing key reads as
        // false.
        return AppConfig.sharedInstance().analyticsTuneEnabled();
    }

    @Override
    public void setUserID(String userID)
    {
        // Not guarded by optedOut.
        Tune.getInstance().setUserId(userID);
    }

    @Override
    public void setInstance(String instance)
    {
    }

    @Override
    public void trackView(String view)
    {
        if (!optedOut)
        {
            // The screen name itself is the event name.
            Tune.getInstance().measureEvent(view);
        }
    }

    @Override
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {
        // countEvent is evaluated before optedOut is checked, so it still runs for events that are
        // then not measured.
        if (countEvent(PREFIX, event, once) && !optedOut)
        {
            // The event name names the Tune event. The action goes in attribute 1, and the
            // flattened attributes (or null) go in attribute 2.
            Tune.getInstance().measureEvent(new TuneEvent(event)
                                                    .withAttribute1(action)
                                                    .withAttribute2(attributes == null ? null : EventsTrackingManager.bundleToString(attributes)));
        }
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        if (!optedOut && purchase != null && skuDetails != null)
        {
            // Revenue is in currency units, so 4990000 micros gives 4.99. The order ID is the
            // advertiser reference and the SKU is the content ID, which means product must be
            // non-null.
            Tune.getInstance().measureEvent(new TuneEvent("purchase")
                                                    .withRevenue(skuDetails.getPriceAmountMicros() / 1000000d)
                                                    .withCurrencyCode(skuDetails.getPriceCurrencyCode())
                                                    .withAdvertiserRefId(purchase.getOrderId())
                                                    .withContentId(product.getSku()));
        }
    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching)
    {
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
    }

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public void updateOptOutStatus()
    {
        if (Learner.learnerCreated())
        {
            // Without a learner, the previous value stays.
            optedOut = Learner.currentLearner().isGoogleAnalyticsOptOut();
        }
    }
}
