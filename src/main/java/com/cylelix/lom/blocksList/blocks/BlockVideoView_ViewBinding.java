/*
 * Connects a BlockVideoView to its layout on top of the image-view binding. It binds the play
 * button field and routes taps on both the play button and the ratio image to the target's
 * onClick. unbind clears these and then lets the parent binding clear its own.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockVideoView_ViewBinding extends BlockImageView_ViewBinding {
  private BlockVideoView target;

  private View playButtonView;
  private View ratioImageView;

  public BlockVideoView_ViewBinding(BlockVideoView target) {
    this(target, target);
  }

  public BlockVideoView_ViewBinding(final BlockVideoView target, View source) {
    // The parent binding runs first, so the inherited image-view fields are bound before the
    // video-specific ones.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'onClick'");
    target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", ImageButton.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The ratio image is looked up here only for its click listener; the field itself is handled
    // by the parent binding.
    view = Utils.findRequiredView(source, R.id.ratio_image, "method 'onClick'");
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
    BlockVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playButton = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;
    ratioImageView.setOnClickListener(null);
    ratioImageView = null;

    // The parent unbind runs last, after this class has released its own views, in the reverse
    // order of construction.
    super.unbind();
  }
}
