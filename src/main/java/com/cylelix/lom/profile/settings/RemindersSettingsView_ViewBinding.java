/*
 * Binds the reminder settings view's switch, subtitle text and subtitle layout, on top of what the
 * spinner settings binding it extends binds. The parent constructor runs first, then these three
 * fields are looked up in the same source view. unbind clears them and then lets the parent clear
 * its own, so release runs in reverse order of binding.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView_ViewBinding;

public class RemindersSettingsView_ViewBinding extends AbstractSettingsSpinnerView_ViewBinding
{
    private RemindersSettingsView target;

    @UiThread
    public RemindersSettingsView_ViewBinding(final RemindersSettingsView target, final View source)
    {
        // The parent binds its fields before this class adds the reminder-specific ones.
        super(target, source);

        this.target = target;

        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchCompat.class);
        target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
        target.subtitleLayout = Utils.findRequiredViewAsType(source, R.id.subtitleLayout, "field 'subtitleLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        final RemindersSettingsView target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchButton = null;
        target.subtitleTextView = null;
        target.subtitleLayout = null;

        // Runs last, so the parent clears its fields only after this level; a second unbind throws
        // above before reaching it.
        super.unbind();
    }
}
