/*
 * Reports in-app purchases to the Facebook SDK's app events logger; the other tracking calls do
 * nothing. initialize sets the SDK's application id and display name from AppConfig, initializes
 * and activates it, creates the logger, and then applies the learner's opt-out to automatic
 * app-event logging. trackPurchase logs only once the logger exists. Whether the strategy is used
 * at all depends on an AppConfig flag.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class EventsTrackingManagerStrategyFacebook extends EventsTrackingManager.Strategy
{
    private static final String TAG = EventsTrackingManagerStrategyFacebook.class.getSimpleName();
    private static final String NAME = "Facebook";

    private AppEventsLogger logger;

    @Override
    public void initialize(Context context)
    {
        String facebookApplicationID = AppConfig.sharedInstance().facebookApplicationID();
        String facebookDisplayName = AppConfig.sharedInstance().facebookDisplayName();

        FacebookSdk.setApplicationId(facebookApplicationID);
        FacebookSdk.setApplicationName(facebookDisplayName);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.sdkInitialize(context);

        // activateApp takes an Application, so the context is narrowed to its application context
        // and cast.
        AppEventsLogger.activateApp((Application) context.getApplicationContext());
        // The logger is created for the same application id that was given to the SDK above.
        logger = AppEventsLogger.newLogger(context, facebookApplicationID);

        // Opt-out is applied last, once the SDK has been initialized.
        updateOptOutStatus();
    }

    @Override
    public void disable(Context context)
    {
        // Only automatic initialization and automatic event logging are switched off; the logger
        // field is kept, so trackPurchase still logs purchases explicitly after this.
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
    }

    @Override
    public boolean isStrategyAvailable()
    {
        return AppConfig.sharedInstance().analyticsFacebookEnabled();
    }

    @Override
    public void setUserID(String userID)
    {

    }

    @Override
    public void setInstance(String instance)
    {

    }

    @Override
    public void trackView(String view)
    {

    }

    @Override
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {

    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        // product is not used; the purchase is reported only when both billing objects are present
        // and initialize has created the logger.
        if (purchase != null && skuDetails != null && logger != null)
        {
            // Converts micros to units, for example 4990000 becomes 4.99; BigDecimal.valueOf then
            // takes the double's string form, giving 4.99.
            double price = skuDetails.getPriceAmountMicros() / 1000000d;
            // Currency.getInstance throws IllegalArgumentException for a code that is not a known
            // ISO 4217 currency.
            Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
            logger.logPurchase(BigDecimal.valueOf(price), currency);
            LogUtils.d(TAG, "Purchase tracked with Facebook: " + InAppBillingManager.logPurchase(skuDetails));
        }
    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {

    }

    @Override
    public void trackSequenceDisplayed(Activity ignored, Sequence sequence)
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
        // Without a created learner the automatic logging setting stays as it was. The Google
        // Analytics opt-out flag controls Facebook logging too, and enabled is its inverse.
        if (Learner.learnerCreated())
        {
            boolean noncollectionEnabled = Learner.currentLearner().isGoogleAnalyticsOptOut();
            FacebookSdk.setAutoLogAppEventsEnabled(!noncollectionEnabled);
            LogUtils.d(TAG, "Facebook Analytics " + (noncollectionEnabled ? "disabled" : "enabled"));
        }
    }
}
