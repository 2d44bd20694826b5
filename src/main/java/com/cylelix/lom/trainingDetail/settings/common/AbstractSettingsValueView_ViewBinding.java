/*
 * Binds the value label of an AbstractSettingsValueView after the base binding. unbind clears it
 * before the base fields.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractSettingsValueView_ViewBinding extends AbstractSettingsView_ViewBinding
{
    private AbstractSettingsValueView target;

    @UiThread
    public AbstractSettingsValueView_ViewBinding(final AbstractSettingsValueView target, final View source)
    {
        super(target, source);

        this.target = target;

        // Required, so a layout without this id makes binding throw.
        target.valueTextView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        final AbstractSettingsValueView target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.valueTextView = null;

        super.unbind();
    }
}
