/*
 * Connects BadgeDialogOpenBadgesView's fields to its views and sends taps on the yes and no
 * buttons to their handlers. unbind clears the fields and removes both listeners. The one-argument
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

public class BadgeDialogOpenBadgesView_ViewBinding implements Unbinder {
  private BadgeDialogOpenBadgesView target;

  /**
   * noButtonView and yesButtonView keep the clicked views so unbind can remove their listeners
   * after target's fields are nulled.
   */
  private View noButtonView;

  private View yesButtonView;

  @UiThread
  public BadgeDialogOpenBadgesView_ViewBinding(BadgeDialogOpenBadgesView target) {
    this(target, target);
  }

  @UiThread
  public BadgeDialogOpenBadgesView_ViewBinding(BadgeDialogOpenBadgesView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    View view;
    // The message names both the field and the method, so a missing button reports both of the
    // things that depend on it.
    view = Utils.findRequiredView(source, R.id.no_button, "field 'noButton' and method 'onNoButtonClick'");
    target.noButton = Utils.castView(view, R.id.no_button, "field 'noButton'", Button.class);
    noButtonView = view;
    // DebouncingOnClickListener drops a tap that comes right after one it has just handled, so a
    // fast double tap cannot run the Realm write or flip twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yes_button, "field 'yesButton' and method 'onYesButtonClick'");
    target.yesButton = Utils.castView(view, R.id.yes_button, "field 'yesButton'", Button.class);
    yesButtonView = view;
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
    BadgeDialogOpenBadgesView target = this.target;
    // A second unbind throws, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.noButton = null;
    target.yesButton = null;

    // Removing both listeners stops their anonymous classes from keeping target alive.
    noButtonView.setOnClickListener(null);
    noButtonView = null;
    yesButtonView.setOnClickListener(null);
    yesButtonView = null;
  }
}
