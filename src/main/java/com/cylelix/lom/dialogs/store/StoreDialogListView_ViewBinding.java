/*
 * Fills the four bound fields of StoreDialogListView by looking up each id in a source view, and
 * clears them again on unbind. Each lookup is required, so a missing or wrongly typed view makes
 * findRequiredViewAsType throw with the field named in its message.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class StoreDialogListView_ViewBinding implements Unbinder
{
    private StoreDialogListView target;

    public StoreDialogListView_ViewBinding(StoreDialogListView target)
    {
        // The one-argument form searches the target itself for the views.
        this(target, target);
    }

    public StoreDialogListView_ViewBinding(StoreDialogListView target, View source)
    {
        this.target = target;

        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, convalida.ktx.R.id.content, "field 'contentLayout'", LinearLayout.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        StoreDialogListView target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descriptionTextView = null;
        target.contentLayout = null;
        target.loading = null;
        target.mainContent = null;
    }
}
