/*
 * Connects HomeUtilItemView's title, image and root fields to their child views, and clears them
 * again in unbind. The one-argument constructor uses the item view itself as the search root. Each
 * lookup is required, so binding fails if the layout lacks any of these ids.
 */
package com.cylelix.lom.apps;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class HomeUtilItemView_ViewBinding implements Unbinder {
  private HomeUtilItemView target;

  @UiThread
  public HomeUtilItemView_ViewBinding(HomeUtilItemView target) {
    this(target, target);
  }

  @UiThread
  public HomeUtilItemView_ViewBinding(HomeUtilItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    // The root is looked up without a type check and is kept as a plain View.
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeUtilItemView target = this.target;
    // A second unbind throws, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.imageView = null;
    target.rootView = null;
  }
}
