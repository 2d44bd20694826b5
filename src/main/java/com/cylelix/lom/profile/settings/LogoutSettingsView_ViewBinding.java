/*
 * Adds the logout row's own bindings on top of the base settings binding: the valueTextView field
 * and a debounced click listener on clickTarget that calls onValueClick. unbind clears these and
 * then calls the parent's unbind. A second call throws.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView_ViewBinding;

public class LogoutSettingsView_ViewBinding extends AbstractSettingsView_ViewBinding
{
    /**
     * Kept separately from the parent's reference so this class can release its own bindings.
     */
    private LogoutSettingsView target;

    private View clickTargetView;

    public LogoutSettingsView_ViewBinding(final LogoutSettingsView target)
    {
        this(target, target);
    }

    public LogoutSettingsView_ViewBinding(final LogoutSettingsView target, final View source)
    {
        super(target, source);

        this.target = target;

        View view;
        // The lookup throws an error naming valueTextView when the layout lacks that id or the
        // view is not a TextView.
        target.valueTextView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clickTarget, "method 'onValueClick'");
        clickTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View p0)
            {
                target.onValueClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // The local copy lets the field be nulled after this.target is cleared; the check makes a
        // second unbind throw.
        final LogoutSettingsView target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.valueTextView = null;

        clickTargetView.setOnClickListener(null);
        clickTargetView = null;

        // The parent's unbind runs last, after this class has released its own view and listener.
        super.unbind();
    }
}
