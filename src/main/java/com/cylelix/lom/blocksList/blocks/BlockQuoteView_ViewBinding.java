/*
 * Binds the quote block's picto, quote text, separator and author views to its fields when
 * created, and clears them on unbind.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockQuoteView_ViewBinding implements Unbinder {
  private BlockQuoteView target;

  public BlockQuoteView_ViewBinding(BlockQuoteView target) {
    // The source is the block view itself, whose children come from the quote layout it inflated.
    this(target, target);
  }

  public BlockQuoteView_ViewBinding(BlockQuoteView target, View source) {
    this.target = target;

    // Required lookups throw when an id is missing or its view has another type, so the quote
    // layout must hold all four views.
    target.pictoImageView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'pictoImageView'", AppCompatImageView.class);
    target.quoteTextView = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quoteTextView'", TextView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
    target.authorTextView = Utils.findRequiredViewAsType(source, R.id.author, "field 'authorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockQuoteView target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictoImageView = null;
    target.quoteTextView = null;
    target.separatorView = null;
    target.authorTextView = null;
  }
}
