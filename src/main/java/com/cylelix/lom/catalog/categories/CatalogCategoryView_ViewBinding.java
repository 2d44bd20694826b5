/*
 * Puts a catalogue category cell's image view and name view into its fields, and sets both fields
 * back to null in unbind. The constructor that takes only the cell uses the cell as its own source
 * view.
 */
package com.cylelix.lom.catalog.categories;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class CatalogCategoryView_ViewBinding implements Unbinder {
  private CatalogCategoryView target;

  @UiThread
  public CatalogCategoryView_ViewBinding(CatalogCategoryView target) {
    // The cell is passed as both target and source, so the lookups search the cell's own children.
    this(target, target);
  }

  @UiThread
  public CatalogCategoryView_ViewBinding(CatalogCategoryView target, View source) {
    this.target = target;

    // catalog_category_image must be a Fresco SimpleDraweeView, or the typed lookup fails.
    target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.catalog_category_image, "field 'categoryImageView'", SimpleDraweeView.class);
    target.categoryNameTextView = Utils.findRequiredViewAsType(source, R.id.catalog_category_name, "field 'categoryNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogCategoryView target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryImageView = null;
    target.categoryNameTextView = null;
  }
}
