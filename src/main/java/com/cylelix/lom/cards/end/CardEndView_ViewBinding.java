/*
 * Sets an end card's backgroundImageView field to the view with id background_image_view inside
 * the given source view, and clears that field again in unbind.
 */
package com.cylelix.lom.cards.end;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

/**
 * Binds the background image shared by every end card.
 */
public class CardEndView_ViewBinding implements Unbinder {
  private CardEndView target;

  public CardEndView_ViewBinding(CardEndView target, View source) {
    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    CardEndView target = this.target;
    // unbind works only once, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
  }
}
