/*
 * Fills the three view fields of an AbstractSettingsView by looking them up by id under a source
 * view, and clears them again on unbind. Each lookup is required: a missing view stops binding,
 * and the quoted field name identifies which one was missing.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class AbstractSettingsView_ViewBinding implements Unbinder
{
    private AbstractSettingsView target;

    @UiThread
    public AbstractSettingsView_ViewBinding(final AbstractSettingsView target, final View source)
    {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", SimpleDraweeView.class);
        target.separatorView = Utils.findRequiredView(source, R.id.bottom_separator, "field 'separatorView'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // The target is copied and cleared before the fields are nulled, so a second unbind hits
        // the null check and throws instead of running twice.
        final AbstractSettingsView target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the row's references to its child views after unbinding.
        target.titleTextView = null;
        target.iconImageView = null;
        target.separatorView = null;
    }
}
