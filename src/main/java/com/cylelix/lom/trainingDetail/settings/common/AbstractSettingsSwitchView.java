/*
 * Adds a switch and an optional subtitle to AbstractSettingsView, and styles the subtitle as
 * caption text after the base styling.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A settings row with an on/off switch and, in layouts that have one, a subtitle.
 */
public abstract class AbstractSettingsSwitchView extends AbstractSettingsView
{
    /**
     * Nullable because layouts without a subtitle id leave it null, so code reading it must check
     * first.
     */
    @Nullable @BindView(R.id.subtitle) protected TextView subtitleTextView;
    /**
     * Every subclass layout must contain switchView, or binding throws.
     */
    @BindView(R.id.switchView) protected SwitchCompat switchView;

    public AbstractSettingsSwitchView(Context context)
    {
        super(context);
    }

    public AbstractSettingsSwitchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbstractSettingsSwitchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager)
    {
        super.configureStyle(styleManager);
        styleManager.configureTextView(subtitleTextView, "settings.caption.text");
    }
}
