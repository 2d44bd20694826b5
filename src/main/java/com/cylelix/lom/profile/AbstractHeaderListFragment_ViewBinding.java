/*
 * Connects an AbstractHeaderListFragment to four views of its layout and later disconnects them.
 * The constructor looks up the header, the section title, the list and the footer button in the
 * given source view by id. It checks each against the expected class and stores it straight into
 * the fragment's field. unbind clears those fields and the stored target, so it can succeed only
 * once for each binding.
 */
package com.cylelix.lom.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.HeaderView;

/**
 * Binds the header, section title, list and footer button of the fragment.
 */
public class AbstractHeaderListFragment_ViewBinding implements Unbinder {
  private AbstractHeaderListFragment target;

  @UiThread
  public AbstractHeaderListFragment_ViewBinding(AbstractHeaderListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // field name only labels that failure.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", HeaderView.class);
    target.sectionView = Utils.findRequiredViewAsType(source, R.id.section, "field 'sectionView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.footerBadgeListButton, "field 'actionButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractHeaderListFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing nothing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.sectionView = null;
    target.recyclerView = null;
    target.actionButton = null;
  }
}
