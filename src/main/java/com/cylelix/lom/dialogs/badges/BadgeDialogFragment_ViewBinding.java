/*
 * Extends the base container's binding so the shared views are bound by super first, then adds the
 * descriptionView lookup for BadgeDialogFragment.
 */
package com.cylelix.lom.dialogs.badges;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment_ViewBinding;

public class BadgeDialogFragment_ViewBinding extends AbstractDialogContainerFragment_ViewBinding {
  private BadgeDialogFragment target;

  @UiThread
  public BadgeDialogFragment_ViewBinding(BadgeDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", BadgeDialogDescriptionView.class);
  }

  @Override
  public void unbind() {
    BadgeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's own field is cleared before super.unbind releases the inherited bindings; a
    // second unbind throws above.
    target.descriptionView = null;

    super.unbind();
  }
}
