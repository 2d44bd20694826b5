/*
 * Sets the sushi game fragment's three view fields from views found in the given source view at
 * construction, and clears them again in unbind, which can succeed only once per binding.
 */
package com.cylelix.lom.sequences.sushi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

/**
 * Binds the sushi game's card support, game container and progress views.
 */
public class SequenceSushiGameFragment_ViewBinding implements Unbinder {
  private SequenceSushiGameFragment target;

  public SequenceSushiGameFragment_ViewBinding(SequenceSushiGameFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found in the source view or the view is not of the given
    // type; the quoted field name serves only for that error message.
    target.cardSupportFrameLayout = Utils.findRequiredViewAsType(source, R.id.card_support_layout, "field 'cardSupportFrameLayout'", FrameLayout.class);
    target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", ViewGroup.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.sushi_game_progress_view, "field 'progressView'", SushiGameProgressView.class);
  }

  @Override
  public void unbind() {
    SequenceSushiGameFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardSupportFrameLayout = null;
    target.gameContainer = null;
    target.progressView = null;
  }
}
