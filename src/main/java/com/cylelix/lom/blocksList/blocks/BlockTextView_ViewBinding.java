/*
 * Binds the text block's title view to titleTextView and clears it on unbind.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockTextView_ViewBinding implements Unbinder {
  private BlockTextView target;

  public BlockTextView_ViewBinding(BlockTextView target) {
    this(target, target);
  }

  public BlockTextView_ViewBinding(BlockTextView target, View source) {
    this.target = target;

    // Required lookup: the text layout must hold title_text_view as a TextView, or binding throws.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockTextView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
