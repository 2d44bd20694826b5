/*
 * Keeps one shared manager that holds every registered analytics Strategy and, after
 * initializeStrategies, the subset that reported itself available. Every tracking method loops
 * over that active subset only, so calls made before initializeStrategies reach no strategy, and
 * neither do calls aimed at unavailable strategies. Registration is keyed by the value of name().
 * countEvent lets a strategy keep per-event counts in preferences to decide whether a once event
 * is sent.
 */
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
 * Sends the application's tracking calls to every analytics strategy that is available in this
 * build and configuration.
 */
public class EventsTrackingManager
{
    /**
     * Created eagerly when the class loads; every caller goes through sharedInstance().
     */
    private static final EventsTrackingManager sharedInstance = new EventsTrackingManager();

    /**
     * All registered strategies, at most one per name, in the order their names were first
     * registered.
     */
    private final List<Strategy> strategies = new ArrayList<>();
    /**
     * Rebuilt by each initializeStrategies call; empty until the first one, so tracking calls do
     * nothing before it.
     */
    private final List<Strategy> activeStrategies = new ArrayList<>();

    public static EventsTrackingManager sharedInstance()
    {
        return sharedInstance;
    }

    /**
     * The attributes as "key=value" pairs separated by commas.
     */
    public static String bundleToString(Map<String, String> attributes)
    {
        // Pairs follow the map's iteration order: {a=1, b=2} gives "a=1, b=2", and an empty map
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : attributes.entrySet())
        {
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * A strategy registered again (the configuration was reloaded) replaces the one of the same
     * name.
     */
    public void registerStrategy(Strategy strategy)
    {
        // A linear search by name; a match is replaced at its current position, so the order of
        // strategies is kept.
        for (int i = 0; i < strategies.size(); i++)
        {
            if (strategies.get(i).name().equals(strategy.name()))
            {
                strategies.set(i, strategy);
                return;
            }
        }
        strategies.add(strategy);
    }

    /**
     * Initializes the available strategies, which then receive the tracking calls, and disables
     * the others.
     */
    public void initializeStrategies(Context context)
    {
        // Clearing first means repeated calls never add a strategy twice, and a strategy that is
        // no longer available drops out of the active list.
        activeStrategies.clear();
        for (Strategy strategy : strategies)
        {
            if (strategy.isStrategyAvailable())
            {
                // A strategy is initialized before it is added, so it never receives a tracking
                // call before initialize.
                strategy.initialize(context);
                activeStrategies.add(strategy);
            }
            else
            {
                strategy.disable(context);
            }
        }
    }

    /**
     * Identifies the installation to the strategies by its UUID.
     */
    public void updateInstallationUUID()
    {
        // The same installation UUID is passed to each active strategy as its user ID.
        String uuid = PreferencesUtils.getUUID();
        for (Strategy strategy : activeStrategies)
        {
            strategy.setUserID(uuid);
        }
    }

    public void updateOptOutStatus()
    {
        for (Strategy strategy : activeStrategies)
        {
            strategy.updateOptOutStatus();
        }
    }

    public void trackView(String view)
    {
        for (Strategy strategy : activeStrategies)
        {
            strategy.trackView(view);
        }
    }

    public void trackEvent(String event, String action)
    {
        // Sends no attributes, with once false.
        trackEvent(event, action, null, false);
    }

    /**
     * @param once true to send the event only the first time it is tracked
     */
    public void trackEvent(String event, String action, Map<String, String> attributes, boolean once)
    {
        for (Strategy strategy : activeStrategies)
        {
            // The once flag is passed on unchanged, and each strategy decides whether to send the
            // event, for example through countEvent.
            strategy.trackEvent(event, action, attributes, once);
        }
    }

    public void trackError(String message, Exception exception)
    {
        for (Strategy strategy : activeStrategies)
        {
            strategy.trackError(message, exception);
        }
    }

    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
        for (Strategy strategy : activeStrategies)
        {
            strategy.trackSequenceDisplayed(activity, sequence);
        }
    }

    public void trackCoachingDisplayed(Coaching coaching)
    {
        for (Strategy strategy : activeStrategies)
        {
            strategy.trackCoachingDisplayed(coaching);
        }
    }

    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        for (Strategy strategy : activeStrategies)
        {
            strategy.trackPurchase(product, purchase, skuDetails);
        }
    }

    /**
     * One analytics service.
     */
    public static abstract class Strategy
    {
        public abstract void initialize(Context context);

        public abstract void disable(Context context);

        public abstract boolean isStrategyAvailable();

        public abstract void setUserID(String userID);

        public abstract void setInstance(String instance);

        public abstract void trackView(String view);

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

        public abstract void updateOptOutStatus();

        /**
         * Counts the event under the strategy's prefix, as the Firebase strategy does, and tells
         * whether it is sent: a once event the first time only, any other every time.
         */
        protected static boolean countEvent(String prefix, String event, boolean once)
        {
            // The key joins prefix and event: prefix "p." and event "login" give "p.login". The
            // count is stored before the decision, so every call is counted, even one that is not
            // sent. With once true, the first call gives count 1 and returns true, and the second
            // gives 2 and returns false. With once false, every call returns true.
            String preferenceKey = prefix + event;
            int count = PreferencesUtils.get(preferenceKey, 0) + 1;
            PreferencesUtils.set(preferenceKey, count);
            return !once || count == 1;
        }
    }
}
