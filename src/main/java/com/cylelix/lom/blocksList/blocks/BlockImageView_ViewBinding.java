/*
 * Binds the image block's ratio image to imageView and sends its clicks to onClick through a
 * debouncing listener. unbind clears both the field and the listener.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockImageView_ViewBinding implements Unbinder {
  private BlockImageView target;

  /**
   * Kept so that unbind can remove the click listener once the target's field is cleared.
   */
  private View ratioImageView;

  public BlockImageView_ViewBinding(BlockImageView target) {
    // The block view is its own source, so the lookup searches the children it inflated.
    this(target, target);
  }

  public BlockImageView_ViewBinding(final BlockImageView target, View source) {
    this.target = target;

    View view;
    // The lookup is required, so a layout without ratio_image makes construction throw.
    view = Utils.findRequiredView(source, R.id.ratio_image, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.ratio_image, "field 'imageView'", RatioPlaceholderImageView.class);
    ratioImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    BlockImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    ratioImageView.setOnClickListener(null);
    ratioImageView = null;
  }
}
