/*
 * Butter Knife binding that looks up five views of the alert layout into AlertDialogView's fields
 * and nulls them again on unbind.
 */
package com.cylelix.lom.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cylelix.lom.R;

/**
 * Binds the title, message, spacer and the two buttons.
 */
public class AlertDialogView_ViewBinding implements Unbinder {
  private AlertDialogView target;

  public AlertDialogView_ViewBinding(AlertDialogView target, View source) {
    this.target = target;

    // Field names differ from ids: messageTextView comes from description, negativeButton from
    // no_button and positiveButton from yes_button.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'messageTextView'", TextView.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.no_button, "field 'negativeButton'", Button.class);
    // spacerView is bound as a plain View with no type check, unlike the other four.
    target.spacerView = Utils.findRequiredView(source, R.id.spacer, "field 'spacerView'");
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.yes_button, "field 'positiveButton'", Button.class);
  }

  @Override
  public void unbind() {
    AlertDialogView target = this.target;
    // Guards against a double unbind: the first call clears target, so a later one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.messageTextView = null;
    target.negativeButton = null;
    target.spacerView = null;
    target.positiveButton = null;
  }
}
