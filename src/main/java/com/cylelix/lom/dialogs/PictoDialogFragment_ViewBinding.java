/*
 * Wires a PictoDialogFragment's picto, animation, flipper and picto layout from the inflated
 * source view in the constructor, and clears them in unbind. The target reference doubles as the
 * bound flag: unbind nulls it before anything else, so a second call throws IllegalStateException.
 */
package com.cylelix.lom.dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the picto header and the flipper of the screens.
 */
public class PictoDialogFragment_ViewBinding implements Unbinder {
  private PictoDialogFragment target;

  public PictoDialogFragment_ViewBinding(PictoDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or of another type, so a layout missing one of these
    // views fails when bound rather than leaving a null field to be used later.
    target.pictoView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'pictoView'", SimpleDraweeView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'viewFlipper'", ViewFlipper.class);
    target.pictoLayout = Utils.findRequiredViewAsType(source, R.id.picto_layout, "field 'pictoLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PictoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictoView = null;
    target.animationView = null;
    target.viewFlipper = null;
    target.pictoLayout = null;
  }
}
