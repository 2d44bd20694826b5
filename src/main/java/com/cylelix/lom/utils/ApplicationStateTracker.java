package com.cylelix.lom.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activities of the application to tell its listener when the application starts
 * (first activity created), goes to the foreground (first activity started), goes to the
 * background (last activity stopped, not for a configuration change) and finishes (last activity
 * destroyed). The listener is the application itself, whose activity callbacks drive the tracker.
 */
public class ApplicationStateTracker implements Application.ActivityLifecycleCallbacks
{
    public interface Listener
    {
        void onApplicationGoesToForeground();

        void onApplicationGoesToBackground();

        void onApplicationStarted();

        void onApplicationFinished();
    }

    private final Listener listener;
    private int createdActivities;
    private int startedActivities;
    private boolean destroyedForConfigurationChange;
    private boolean stoppedForConfigurationChange;

    public ApplicationStateTracker(Listener listener)
    {
        this.listener = listener;
        if (listener instanceof Application)
        {
            ((Application) listener).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        if (createdActivities++ == 0 && !destroyedForConfigurationChange)
        {
            listener.onApplicationStarted();
        }
        destroyedForConfigurationChange = false;
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if (startedActivities++ == 0 && !stoppedForConfigurationChange)
        {
            listener.onApplicationGoesToForeground();
        }
        stoppedForConfigurationChange = false;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        stoppedForConfigurationChange = startedActivities == 1 && activity.isChangingConfigurations();
        if (--startedActivities == 0 && !activity.isChangingConfigurations())
        {
            listener.onApplicationGoesToBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        destroyedForConfigurationChange = createdActivities == 1 && activity.isChangingConfigurations();
        if (--createdActivities == 0 && !activity.isChangingConfigurations())
        {
            listener.onApplicationFinished();
        }
    }
}
