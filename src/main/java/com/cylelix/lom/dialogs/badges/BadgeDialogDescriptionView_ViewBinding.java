/*
 * Binds BadgeDialogDescriptionView's four views from a source view, routes clicks on its button to
 * onButtonClick, and undoes all of it in unbind. The single-argument constructor uses the view
 * itself as the source, which is how the view binds its own inflated children. Each required
 * lookup throws if the id is missing or has the wrong type, and the field description strings feed
 * that error message.
 */
package com.cylelix.lom.dialogs.badges;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BadgeDialogDescriptionView_ViewBinding implements Unbinder {
  private BadgeDialogDescriptionView target;

  private View buttonView;

  @UiThread
  public BadgeDialogDescriptionView_ViewBinding(BadgeDialogDescriptionView target) {
    this(target, target);
  }

  @UiThread
  public BadgeDialogDescriptionView_ViewBinding(final BadgeDialogDescriptionView target,
      View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.trainingTextView = Utils.findRequiredViewAsType(source, R.id.training, "field 'trainingTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onButtonClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    // DebouncingOnClickListener drops a second click fired in quick succession, so a fast double
    // tap runs onButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgeDialogDescriptionView target = this.target;
    // Unbinding twice is an error; target is cleared first so that a second call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.trainingTextView = null;
    target.descriptionTextView = null;
    target.button = null;

    // The listener is removed so the button no longer holds a reference to the target.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
