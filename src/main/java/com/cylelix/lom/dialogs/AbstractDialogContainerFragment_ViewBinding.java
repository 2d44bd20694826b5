/*
 * Butter Knife binding that fills the container fragment's four view fields from the inflated
 * layout and clears them again on unbind, so that the fragment then keeps no view references.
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
 * Binds the container's flipper and picto views; the dialogs built on the container use it as theirs.
 */
public class AbstractDialogContainerFragment_ViewBinding implements Unbinder {
  private AbstractDialogContainerFragment target;

  public AbstractDialogContainerFragment_ViewBinding(AbstractDialogContainerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the message names the
    // field, so a failure here points at viewFlipper even though its id is content_layout.
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'viewFlipper'", ViewFlipper.class);
    target.pictoLayout = Utils.findRequiredViewAsType(source, R.id.picto_layout, "field 'pictoLayout'", FrameLayout.class);
    target.pictoView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'pictoView'", SimpleDraweeView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    AbstractDialogContainerFragment target = this.target;
    // The first unbind nulls target, so a second call on the same binding throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views of the layout.
    target.viewFlipper = null;
    target.pictoLayout = null;
    target.pictoView = null;
    target.animationView = null;
  }
}
