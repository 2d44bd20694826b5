/*
 * Binds the login language picker. It looks up the spinner and picto by id, stores them in the
 * view's protected fields and makes the root layout call onPictoClick. unbind reverses this by
 * nulling the fields and removing the click listener, and it works only once. It implements
 * Unbinder directly because the view extends LinearLayout and has no parent binding to delegate
 * to.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class LoginApplicationLanguageView_ViewBinding implements Unbinder
{
    private LoginApplicationLanguageView target;

    private View languageSelectorRootView;

    public LoginApplicationLanguageView_ViewBinding(final LoginApplicationLanguageView target)
    {
        this(target, target);
    }

    public LoginApplicationLanguageView_ViewBinding(final LoginApplicationLanguageView target, final View source)
    {
        this.target = target;

        View view;
        // Each lookup throws an error naming the field when the view is missing or is not of the
        // expected type.
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.picto = Utils.findRequiredViewAsType(source, R.id.picto, "field 'picto'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.language_selector_root_layout, "method 'onPictoClick'");
        languageSelectorRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View p0)
            {
                target.onPictoClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // The target is copied to a local before the field is cleared so its view fields can still
        // be nulled afterwards.
        final LoginApplicationLanguageView target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.picto = null;

        // Removing the listener drops the reference from the root view back to the picker through
        // the anonymous listener.
        languageSelectorRootView.setOnClickListener(null);
        languageSelectorRootView = null;
    }
}
