/*
 * Settings row drawn as a logout button. It reuses the value-row layout but hides the value label,
 * shows its title in capitals with the button text style, and draws no bottom separator. Taps on
 * the layout's click target go to an optional listener set through setListener.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class LogoutSettingsView extends AbstractSettingsView
{
    @BindView(R.id.value) protected TextView valueTextView;

    private Listener listener;

    public LogoutSettingsView(final Context context)
    {
        super(context);
    }

    public LogoutSettingsView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LogoutSettingsView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void configure()
    {
        setTitle(LocalizationManager.localizedString("SettingsViewController.logout.button"));
        // All-caps text and no separator make the row look like a button rather than a regular
        // setting.
        titleTextView.setAllCaps(true);
        setDrawBottomSeparator(false);
        // The value view is still bound because the shared layout contains it, but it stays
        // hidden.
        valueTextView.setVisibility(GONE);
    }

    @Override
    protected void configureStyle(final StyleManager styleManager)
    {
        // Base styling is applied first and the title is then restyled with the button text key,
        // so the order matters.
        super.configureStyle(styleManager);
        styleManager.configureTextView(titleTextView, "settings.button.text");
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
        void onLogoutClick();
    }

    /**
     * Bound to clickTarget rather than the hidden value label, so taps still register.
     */
    @OnClick(R.id.clickTarget)
    public void onValueClick()
    {
        // Without a listener a tap does nothing.
        if(listener != null)
        {
            listener.onLogoutClick();
        }
    }
}
