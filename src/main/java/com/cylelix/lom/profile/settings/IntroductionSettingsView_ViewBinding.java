/*
 * Wires the introduction row's value view to onValueClick on top of the bindings set up by the
 * value-row base binding. The constructor stores the target and installs a debounced click
 * listener. unbind clears that listener and the references, then lets the parent release its own
 * views.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView_ViewBinding;

public class IntroductionSettingsView_ViewBinding extends AbstractSettingsValueView_ViewBinding
{
    private IntroductionSettingsView target;

    private View valueClickView;

    public IntroductionSettingsView_ViewBinding(final IntroductionSettingsView target)
    {
        // With one argument the view itself is the root searched for child views.
        this(target, target);
    }

    public IntroductionSettingsView_ViewBinding(final IntroductionSettingsView target, final View source)
    {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws an error mentioning onValueClick if the layout has no view with
        // this id.
        view = Utils.findRequiredView(source, R.id.value, "method 'onValueClick'");
        valueClickView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap triggers one callback.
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
        // A second unbind throws instead of passing silently.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        valueClickView.setOnClickListener(null);
        valueClickView = null;

        super.unbind();
    }
}
