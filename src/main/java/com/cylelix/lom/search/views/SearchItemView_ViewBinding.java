/*
 * Connects a SearchItemView to its child views: title, subtitle, content, image and separator. The
 * one-argument constructor searches the view itself, so the view must already hold its inflated
 * layout. unbind clears all five fields and the stored target, and a second call throws.
 */
package com.cylelix.lom.search.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchItemView_ViewBinding implements Unbinder {
  private SearchItemView target;

  @UiThread
  public SearchItemView_ViewBinding(SearchItemView target) {
    // The view both receives the bindings and holds the children they are found in.
    this(target, target);
  }

  @UiThread
  public SearchItemView_ViewBinding(SearchItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.search_item_title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.search_item_subtitle, "field 'subtitleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.search_item_content, "field 'contentTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.search_item_image, "field 'imageView'", SimpleDraweeView.class);
    // The separator is kept as a plain View, so no type check applies to it.
    target.separatorView = Utils.findRequiredView(source, R.id.search_item_separator, "field 'separatorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.contentTextView = null;
    target.imageView = null;
    target.separatorView = null;
  }
}
