/*
 * Shows a settings row whose switch reflects and edits whether the current learner has opted out
 * of Google Analytics. configure sets the icon and title, hides the subtitle and sets the switch
 * state before any change listener exists. On each toggle the listener saves the inverted flag on
 * the learner inside a Realm transaction, records an event and asks the tracking manager to
 * refresh its opt-out status, with the event placed before or after that refresh depending on the
 * direction.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSwitchView;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class AnalyticsSettingsView extends AbstractSettingsSwitchView
{
    public AnalyticsSettingsView(Context context)
    {
        super(context);
    }

    public AnalyticsSettingsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnalyticsSettingsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void configure()
    {
        setIcon("ui/profile/analytics_opt_out.png");
        setTitle(LocalizationManager.localizedString("SettingsViewController.analytics.caption"));

        if(subtitleTextView != null)
        {
            subtitleTextView.setVisibility(GONE);
        }
        // Checked means analytics is on, so the stored opt-out flag is inverted: a learner who
        // opted out sees the switch off.
        switchView.setChecked(!Learner.currentLearner().isGoogleAnalyticsOptOut());
        // Listener is attached after a delay so that the initial setChecked does not trigger it
        switchView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
                    {
                        // The learner is updated between beginTransaction and commitTransaction on
                        // the default realm, the form Realm expects for writes to stored objects.
                        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                        Learner.currentLearner().setGoogleAnalyticsOptOut(!checked);
                        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
                        // When analytics is turned off, the disable event is tracked and
                        // dispatchLocalHits pushes queued hits out before updateOptOutStatus runs.
                        // The enable event is tracked only after that call, so keep the two
                        // branches on their respective sides of it.
                        if(!checked)
                        {
                            EventsTrackingManager.sharedInstance().trackEvent("SettingsAnalyticsDisabled", "Action");
                            GoogleAnalytics.getInstance(getContext()).dispatchLocalHits();
                        }
                        EventsTrackingManager.sharedInstance().updateOptOutStatus();
                        if(checked)
                        {
                            EventsTrackingManager.sharedInstance().trackEvent("SettingsAnalyticsEnabled", "Action");
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    protected int getLayout()
    {
        // The row reuses the download settings layout rather than a layout of its own.
        return R.layout.view_settings_download;
    }
}
