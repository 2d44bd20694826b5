/*
 * Extends the shared header-list binding. After the superclass binds the common views, it sends
 * debounced taps on footerBadgeListButton to onActionButtonClick. unbind clears this class's
 * listener and then delegates to the superclass.
 */
package com.cylelix.lom.profile.badges;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.profile.AbstractHeaderListFragment_ViewBinding;

public class BadgesDetailForTrainingFragment_ViewBinding extends AbstractHeaderListFragment_ViewBinding {
  private BadgesDetailForTrainingFragment target;

  private View footerBadgeListButtonView;

  @UiThread
  public BadgesDetailForTrainingFragment_ViewBinding(final BadgesDetailForTrainingFragment target, View source) {
    // The superclass binds the shared views before this class adds the footer click.
    super(target, source);

    this.target = target;

    View view;
    // Only the click is bound here; the button is not stored in a fragment field.
    view = Utils.findRequiredView(source, R.id.footerBadgeListButton, "method 'onActionButtonClick'");
    footerBadgeListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onActionButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here, before the superclass is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    footerBadgeListButtonView.setOnClickListener(null);
    footerBadgeListButtonView = null;

    // Runs after this class's listener is cleared, so the superclass finishes the teardown.
    super.unbind();
  }
}
