/*
 * Binds the subtitle and the switch of an AbstractSettingsSwitchView after the base binding.
 * unbind clears both before the base fields.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractSettingsSwitchView_ViewBinding extends AbstractSettingsView_ViewBinding
{
    private AbstractSettingsSwitchView target;

    @UiThread
    public AbstractSettingsSwitchView_ViewBinding(final AbstractSettingsSwitchView target, final View source)
    {
        super(target, source);

        this.target = target;

        // findOptionalViewAsType returns null instead of throwing when the layout has no subtitle,
        // which matches the Nullable field.
        target.subtitleTextView = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
        // The switch is required, so a layout without it makes binding throw.
        target.switchView = Utils.findRequiredViewAsType(source, R.id.switchView, "field 'switchView'", SwitchCompat.class);
    }

    @Override
    public void unbind()
    {
        final AbstractSettingsSwitchView target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subtitleTextView = null;
        target.switchView = null;

        super.unbind();
    }
}
