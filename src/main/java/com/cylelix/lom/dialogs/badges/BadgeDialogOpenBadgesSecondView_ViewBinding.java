/*
 * Connects BadgeDialogOpenBadgesSecondView's fields to its views and sends taps on the yes button
 * to onYesButtonClick. unbind clears the fields and removes the click listener. The one-argument
 * constructor searches the custom view itself for the ids.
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

public class BadgeDialogOpenBadgesSecondView_ViewBinding implements Unbinder {
  private BadgeDialogOpenBadgesSecondView target;

  /**
   * Kept so unbind can remove the listener it set, even after target's fields are nulled.
   */
  private View yesButtonView;

  @UiThread
  public BadgeDialogOpenBadgesSecondView_ViewBinding(BadgeDialogOpenBadgesSecondView target) {
    this(target, target);
  }

  @UiThread
  public BadgeDialogOpenBadgesSecondView_ViewBinding(BadgeDialogOpenBadgesSecondView target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.noButton = Utils.findRequiredViewAsType(source, R.id.no_button, "field 'noButton'", Button.class);
    target.spacer = Utils.findRequiredView(source, R.id.spacer, "field 'spacer'");
    View view;
    // The message names both the field and the method, so a missing yes button reports both of the
    // things that depend on it.
    view = Utils.findRequiredView(source, R.id.yes_button, "field 'yesButton' and method 'onYesButtonClick'");
    target.yesButton = Utils.castView(view, R.id.yes_button, "field 'yesButton'", Button.class);
    yesButtonView = view;
    // DebouncingOnClickListener drops taps that come right after one it has just handled, so a
    // fast double tap does not call dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYesButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgeDialogOpenBadgesSecondView target = this.target;
    // A second unbind throws, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.noButton = null;
    target.spacer = null;
    target.yesButton = null;

    // Removing the listener stops its anonymous class from keeping target alive.
    yesButtonView.setOnClickListener(null);
    yesButtonView = null;
  }
}
