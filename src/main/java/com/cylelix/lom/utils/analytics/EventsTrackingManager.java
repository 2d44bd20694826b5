package com.cylelix.lom.utils.analytics;

import android.app.Activity;
import android.content.Context;

import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends what the learner does (screens viewed, events, errors, content started) to every analytics
 * service registered as a strategy and available in this build.
 */
public class EventsTrackingManager
{
    /**
     * One analytics service.
     */
    public abstract static class Strategy
    {
        public abstract void initialize(Context context);

        public abstract void disable(Context context);

        public abstract boolean isStrategyAvailable();

        public abstract void setUserID(String userID);

        public abstract void setInstance(String instance);

        public abstract void trackView(String view);

        /**
         * With once, only the first event of that name is sent.
         */
        public abstract void trackEvent(String event, String action, Map<String, String> attributes, boolean once);

        public abstract void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails);

        public abstract void trackAllPurchasesDone(Training training);

        public abstract void trackSequenceDisplayed(Activity activity, Sequence sequence);

        public abstract void trackCoachingDisplayed(Coaching coaching);

        public abstract void trackTrainingCompleted(Training training);

        public abstract void trackCoachingCompleted(Coaching coaching);

        public abstract void trackSequenceCompleted(Sequence sequence);

        public abstract void trackTrainingCertified(Training training);

        public abstract void trackError(String message, Exception exception);

        public abstract String name();

        /**
         * Follows the learner's analytics opt-out.
         */
        public abstract void updateOptOutStatus();
    }

    private static EventsTrackingManager instance;

    private final List<Strategy> strategies = new ArrayList<>();

    private EventsTrackingManager()
    {
    }

    public static synchronized EventsTrackingManager sharedInstance()
    {
        if (instance == null)
        {
            instance = new EventsTrackingManager();
        }
        return instance;
    }

    /**
     * "{key=value, …}", for logs.
     */
    public static String bundleToString(Map<String, String> attributes)
    {
        return String.valueOf(attributes);
    }

    /**
     * A strategy not available in this build is left out.
     */
    public void registerStrategy(Strategy strategy)
    {
        if (strategy.isStrategyAvailable())
        {
            strategies.add(strategy);
        }
    }

    public void initializeStrategies(Context context)
    {
        for (Strategy strategy : strategies)
        {
            strategy.initialize(context);
        }
    }

    /**
     * The installation's identifier stands for the user in every service.
     */
    public void updateInstallationUUID()
    {
        String uuid = PreferencesUtils.getUUID();
        for (Strategy strategy : strategies)
        {
            strategy.setUserID(uuid);
        }
    }

    public void updateOptOutStatus()
    {
        for (Strategy strategy : strategies)
        {
            strategy.updateOptOutStatus();
        }
    }

    public void trackView(String view)
    {
        for (Strategy strategy : strategies)
        {
            strategy.trackView(view);
        }
    }

    public void trackEvent(String event, String action)
    {
        trackEvent(event, action, null, false);
    }

    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {
        for (Strategy strategy : strategies)
        {
            strategy.trackEvent(event, action, attributes, once);
        }
    }

    public void trackError(String message, Exception exception)
    {
        for (Strategy strategy : strategies)
        {
            strategy.trackError(message, exception);
        }
    }

    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        for (Strategy strategy : strategies)
        {
            strategy.trackPurchase(product, purchase, skuDetails);
        }
    }

    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
        for (Strategy strategy : strategies)
        {
            strategy.trackSequenceDisplayed(activity, sequence);
        }
    }

    public void trackCoachingDisplayed(Coaching coaching)
    {
        for (Strategy strategy : strategies)
        {
            strategy.trackCoachingDisplayed(coaching);
        }
    }
}
