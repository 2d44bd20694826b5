/*
 * A ButterKnife Unbinder for AboutFragment. The constructor sets blocksList from the
 * R.id.blocks_list view, and unbind() clears it.
 */
package com.cylelix.lom.dashboard.about;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;

        target.blocksList = Utils.findRequiredViewAsType(source, R.id.blocks_list, "field 'blocksList'", BlocksList.class);
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because target is cleared before the field, a repeated unbind() fails at the null check
        // above.
        this.target = null;

        target.blocksList = null;
    }
}
