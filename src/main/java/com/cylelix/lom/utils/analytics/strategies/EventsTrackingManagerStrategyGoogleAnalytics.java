package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;

import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.Map;

/**
 * Google Analytics keeps hits that the analytics settings dispatch when the learner opts out; it
 * is used by production builds only. Every tracking call here is an empty no-op.
 */
public class EventsTrackingManagerStrategyGoogleAnalytics extends EventsTrackingManager.Strategy
{
    private static final String NAME = "Google Analytics";

    @Override
    public void initialize(Context context)
    {
    }

    @Override
    public void disable(Context context)
    {
    }

    @Override
    public boolean isStrategyAvailable()
    {
        return BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC;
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
    }
}
