/*
 * Forwards the tracking manager's calls to the AppsFlyer SDK singleton. Views become in-app events
 * named after the screen, counted events become events named from the action and the event, and a
 * purchase becomes af_purchase with revenue, currency, SKU and order ID. Every send goes through
 * logEvent, which needs the application context that initialize stores. setUserID reaches the SDK
 * directly at any time. The remaining callbacks send nothing.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs views, events and purchases as AppsFlyer in-app events; the main screen and the messaging
 * service send the push token themselves when AppsFlyer is enabled. The learner's analytics
 * opt-out stops the SDK. Calls made before initialize send nothing, because the context is still
 * null.
 */
public class EventsTrackingManagerStrategyAppsFlyer extends EventsTrackingManager.Strategy
{
    private static final String NAME = "AppsFlyer";
    /**
     * Passed to countEvent with each event name; each strategy in this package passes its own
     * prefix.
     */
    private static final String PREFIX = "EventsTrackingManagerStrategyAppsFlyer.";

    private Context context;

    @Override
    public void initialize(Context context)
    {
        // The application context is kept instead of the caller's, so the stored reference never
        // holds on to an Activity. It must be set before updateOptOutStatus runs, because that
        // method does nothing while it is null.
        this.context = context.getApplicationContext();
        updateOptOutStatus();
    }

    @Override
    public void disable(Context context)
    {
    }

    @Override
    public boolean isStrategyAvailable()
    {
        // Enabled by the boolean "analytics.appsFlyer" in the configuration; a missing key reads
        // as false.
        return AppConfig.sharedInstance().analyticsAppsFlyerEnabled();
    }

    @Override
    public void setUserID(String userID)
    {
        // Sent straight to the SDK, whether or not initialize has run.
        AppsFlyerLib.getInstance().setCustomerUserId(userID);
    }

    @Override
    public void setInstance(String instance)
    {
    }

    @Override
    public void trackView(String view)
    {
        // A view is logged as an event named after the screen, with no values.
        logEvent(view, new HashMap<>());
    }

    @Override
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {
        // The name is the action, an underscore, then the event.
        if (countEvent(PREFIX, event, once))
        {
            // The string attributes are copied into the Object map that logEvent takes, and null
            // attributes give an empty map instead of null. For example, action "open" with event
            // "menu" is logged as open_menu.
            logEvent(action + "_" + event, attributes == null ? new HashMap<>() : new HashMap<String, Object>(attributes));
        }
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        // Nothing is logged without both the purchase and its SKU details. When both are present,
        // product must be non-null, because its SKU is read.
        if (purchase != null && skuDetails != null)
        {
            Map<String, Object> values = new HashMap<>();
            // Micros are divided by one million: 4990000 becomes 4.99.
            values.put("af_revenue", skuDetails.getPriceAmountMicros() / 1000000d);
            values.put("af_currency", skuDetails.getPriceCurrencyCode());
            values.put("af_content_id", product.getSku());
            values.put("af_order_id", purchase.getOrderId());
            logEvent("af_purchase", values);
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
        if (context != null && Learner.learnerCreated())
        {
            // The opt-out flag is passed as is: true stops the SDK and false lets it run again.
            // Nothing changes until a learner exists.
            AppsFlyerLib.getInstance().stop(Learner.currentLearner().isGoogleAnalyticsOptOut(), context);
        }
    }

    private void logEvent(String name, Map<String, Object> values)
    {
        if (context != null)
        {
            AppsFlyerLib.getInstance().logEvent(context, name, values);
        }
    }
}
