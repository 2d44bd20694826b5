/*
 * Binds a TestLoadingDialogView's title text and positive button when constructed and clears both
 * in unbind, which throws IllegalStateException if called a second time.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cylelix.lom.R;

/**
 * Binds the title and the button.
 */
public class TestLoadingDialogView_ViewBinding implements Unbinder {
  private TestLoadingDialogView target;

  public TestLoadingDialogView_ViewBinding(TestLoadingDialogView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    // Throws if the layout has no positive_button view or that view is not a Button.
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'positiveButton'", Button.class);
  }

  @Override
  public void unbind() {
    TestLoadingDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.positiveButton = null;
  }
}
