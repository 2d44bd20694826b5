/*
 * Settings row offering to replay the introduction. It shows an icon, a title and a tappable value
 * label, and forwards taps on that label to an optional listener. The host registers that listener
 * with setListener and decides what a replay does.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class IntroductionSettingsView extends AbstractSettingsValueView
{
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private Listener listener;

    public IntroductionSettingsView(final Context context)
    {
        super(context);
    }

    public IntroductionSettingsView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IntroductionSettingsView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void configure()
    {
        setIcon("ui/profile/replay_intro.png");
        setTitle(LocalizationManager.localizedString("SettingsViewController.intro.caption"));
        setValue(LocalizationManager.localizedString("UserAccountViewController.replayIntroduction.button.caption"));
    }

    @Override
    protected int getLayout()
    {
        return R.layout.view_settings_value;
    }

    /*
    Callbacks
     */

    public void setListener(final Listener listener)
    {
        this.listener = listener;
    }

    public interface Listener
    {
        void onIntroductionClick();
    }

    /**
     * Reached through the click listener that the matching binding class installs on the value
     * view.
     */
    @OnClick(R.id.value)
    public void onValueClick()
    {
        if(listener != null)
        {
            listener.onIntroductionClick();
        }
    }
}
