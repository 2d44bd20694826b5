/*
 * Binds EditDialogView's text field after the superclass constructor has set the alert view's own
 * bindings. unbind clears the field first, then lets the superclass clear the rest, and a second
 * call throws IllegalStateException.
 */
package com.cylelix.lom.dialogs;

import android.view.View;
import android.widget.EditText;
import butterknife.internal.Utils;
import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.AlertDialogView_ViewBinding;

/**
 * Adds the text field on top of the alert view's bindings.
 */
public class EditDialogView_ViewBinding extends AlertDialogView_ViewBinding {
  private EditDialogView target;

  public EditDialogView_ViewBinding(EditDialogView target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the layout has no R.id.edit view or it is not an EditText, so binding
    // fails at construction instead of leaving the field null.
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editTextView'", EditText.class);
  }

  @Override
  public void unbind() {
    EditDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextView = null;

    super.unbind();
  }
}
