/*
 * Binds the spinner and the action button of an AbstractSettingsSpinnerView to the views with
 * those ids, after the base binding has set its own fields. unbind nulls both and then lets the
 * base binding clear its fields.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractSettingsSpinnerView_ViewBinding extends AbstractSettingsView_ViewBinding
{
    private AbstractSettingsSpinnerView target;

    @UiThread
    public AbstractSettingsSpinnerView_ViewBinding(final AbstractSettingsSpinnerView target, final View source)
    {
        super(target, source);

        this.target = target;

        // Both views are required: ButterKnife throws IllegalStateException if either id is absent
        // from the layout.
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", Button.class);
    }

    @Override
    public void unbind()
    {
        final AbstractSettingsSpinnerView target = this.target;
        // A second unbind throws, since the first one nulls target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.actionButton = null;

        super.unbind();
    }
}
