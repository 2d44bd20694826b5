/*
 * Binds StoreDialogDetailView's fields to views in its layout and wires the cancel, action and
 * back buttons to its click methods; unbind reverses this. Each lookup in the constructor fails
 * with the quoted field description when a view is missing or has the wrong type. The three
 * clickable views are kept in their own fields so that unbind can detach their listeners after
 * clearing the target's fields.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class StoreDialogDetailView_ViewBinding implements Unbinder {
  private StoreDialogDetailView target;

  private View view2131296430;

  private View view2131296316;

  private View view2131296378;

  public StoreDialogDetailView_ViewBinding(StoreDialogDetailView target) {
    // The one-argument form uses the target view itself as the root for every lookup.
    this(target, target);
  }

  public StoreDialogDetailView_ViewBinding(final StoreDialogDetailView target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    view2131296430 = view;
    // The debouncing listener drops extra clicks that arrive in quick succession and forwards the
    // rest to the target's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    target.spacer = Utils.findRequiredView(source, R.id.spacer, "field 'spacer'");
    target.spacer2 = Utils.findRequiredView(source, R.id.spacer2, "field 'spacer2'");
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'onActionButtonClick'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    StoreDialogDetailView target = this.target;
    // unbind may run only once; target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.cancelButton = null;
    target.spacer = null;
    target.spacer2 = null;
    target.actionButton = null;
    target.backButton = null;
    target.loading = null;
    target.mainContent = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which reference
    // the target.
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
  }
}
