/*
 * Sets the tag cloud result fragment's question text, tab layout and view pager fields from views
 * in the given source view, and clears them again in unbind, which can succeed only once.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.cylelix.lom.views.NonSwipeableViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

/**
 * Binds the question, the tabs and the pages of the tag cloud results.
 */
public class SequenceTagCloudResultFragment_ViewBinding implements Unbinder {
  private SequenceTagCloudResultFragment target;

  public SequenceTagCloudResultFragment_ViewBinding(SequenceTagCloudResultFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is not found or the view has the wrong type; the quoted field
    // name appears only in that error.
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    SequenceTagCloudResultFragment target = this.target;
    // After the first unbind target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTextView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
