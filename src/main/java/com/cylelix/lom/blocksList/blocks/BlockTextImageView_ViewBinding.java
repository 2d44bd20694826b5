/*
 * Connects a BlockTextImageView to its layout. It finds each required child view under the source
 * view, assigns it to the target's fields and routes taps on the ratio image to the target's
 * onClick. unbind releases all of it and may be called only once per binding.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockTextImageView_ViewBinding implements Unbinder {
  private BlockTextImageView target;

  private View ratioImageView;

  /**
   * The target view is also used as the root in which the children are searched.
   */
  public BlockTextImageView_ViewBinding(BlockTextImageView target) {
    this(target, target);
  }

  public BlockTextImageView_ViewBinding(final BlockTextImageView target, View source) {
    this.target = target;

    View view;
    // The ratio image serves both as the imageView field and as the click source, so the view is
    // kept in ratioImageView to remove its listener later.
    view = Utils.findRequiredView(source, R.id.ratio_image, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.ratio_image, "field 'imageView'", RatioPlaceholderImageView.class);
    ratioImageView = view;
    // DebouncingOnClickListener drops taps that arrive too soon after the previous one, so rapid
    // taps do not open several viewers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.zoomButton = Utils.findRequiredViewAsType(source, R.id.zoom, "field 'zoomButton'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockTextImageView target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.zoomButton = null;
    target.rootLayout = null;
    target.mainLayout = null;
    target.titleTextView = null;

    ratioImageView.setOnClickListener(null);
    ratioImageView = null;
  }
}
