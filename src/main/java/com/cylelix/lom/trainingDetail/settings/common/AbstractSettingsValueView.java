/*
 * Adds a required value label at the end of an AbstractSettingsView row, styled as caption text;
 * setValue replaces its text.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A settings row showing a value (or an action label) at its end.
 */
public abstract class AbstractSettingsValueView extends AbstractSettingsView
{
    /**
     * Every subclass layout must contain this id, or binding throws.
     */
    @BindView(R.id.value) protected TextView valueTextView;

    public AbstractSettingsValueView(Context context)
    {
        super(context);
    }

    public AbstractSettingsValueView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbstractSettingsValueView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager)
    {
        super.configureStyle(styleManager);
        styleManager.configureTextView(valueTextView, "settings.caption.text");
    }

    public void setValue(String value)
    {
        // TrainingPathSettingsView puts an action label here and listens for clicks on this view.
        valueTextView.setText(value);
    }
}
