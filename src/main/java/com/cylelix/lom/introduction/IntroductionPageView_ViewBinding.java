/*
 * Looks up the required image view in a page's view and stores it in the page's imageView field.
 * unbind only drops the link to the page, so a second unbind throws.
 */
package com.cylelix.lom.introduction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the background image of an introduction page; every page type uses this binding.
 */
public class IntroductionPageView_ViewBinding implements Unbinder {
  private IntroductionPageView target;

  @UiThread
  public IntroductionPageView_ViewBinding(IntroductionPageView target) {
    // With no separate source view, the page itself is searched for the image.
    this(target, target);
  }

  @UiThread
  public IntroductionPageView_ViewBinding(IntroductionPageView target, View source) {
    this.target = target;

    // Throws with a message naming the field when R.id.image is missing or is not a
    // SimpleDraweeView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
