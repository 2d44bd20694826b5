/*
 * A ButterKnife Unbinder for a DashboardFragment. The constructor fills the fragment's pager, page
 * indicator and indicator container fields from its view, and unbind() sets them back to null. One
 * instance binds one target and can be unbound once.
 */
package com.cylelix.lom.dashboard;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.lom.R;

public class DashboardFragment_ViewBinding implements Unbinder {
    private DashboardFragment target;

    public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, and puts
        // the quoted field name in the message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);
        target.pageControlSupportLayout = Utils.findRequiredViewAsType(source, R.id.page_support_layout, "field 'pageControlSupportLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DashboardFragment target = this.target;
        // target was cleared by the first unbind(), so a second call throws here instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.pageIndicator = null;
        target.pageControlSupportLayout = null;
    }
}
