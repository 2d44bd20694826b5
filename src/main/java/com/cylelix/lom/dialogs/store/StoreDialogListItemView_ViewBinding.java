/*
 * Fills a StoreDialogListItemView's six view fields from its inflated layout in the constructor
 * and nulls them in unbind. Each lookup throws when its id is missing or of the wrong type. The
 * target field is nulled on the first unbind, so a second call throws IllegalStateException.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cylelix.lom.R;

/**
 * Binds the title, the price and the three dots shown without a price.
 */
public class StoreDialogListItemView_ViewBinding implements Unbinder {
  private StoreDialogListItemView target;

  public StoreDialogListItemView_ViewBinding(StoreDialogListItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreView'", LinearLayout.class);
    // The bubbles use findRequiredView, so unlike the typed lookups above, any View type is
    // accepted for them.
    target.bubble1 = Utils.findRequiredView(source, R.id.bubble1, "field 'bubble1'");
    target.bubble2 = Utils.findRequiredView(source, R.id.bubble2, "field 'bubble2'");
    target.bubble3 = Utils.findRequiredView(source, R.id.bubble3, "field 'bubble3'");
  }

  @Override
  public void unbind() {
    StoreDialogListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.priceTextView = null;
    target.moreView = null;
    target.bubble1 = null;
    target.bubble2 = null;
    target.bubble3 = null;
  }
}
