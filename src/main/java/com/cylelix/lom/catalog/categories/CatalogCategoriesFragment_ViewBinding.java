/*
 * Looks up six views of the category screen inside the given source view and stores each one in
 * the fragment's field of the same role, from the coordinator layout down to the recycler view.
 * unbind sets all six fields back to null. Each lookup passes a description of its field, so a
 * missing view or a view of the wrong type fails at binding time with a message naming that field.
 */
package com.cylelix.lom.catalog.categories;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.lom.R;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.HeaderView;

public class CatalogCategoriesFragment_ViewBinding implements Unbinder {
  private CatalogCategoriesFragment target;

  /**
   * Marked for the main thread, where views may be read and assigned.
   */
  @UiThread
  public CatalogCategoriesFragment_ViewBinding(CatalogCategoriesFragment target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.category_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.category_app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // category_cover must be a HeaderImageView, or the typed lookup fails.
    target.coverView = Utils.findRequiredViewAsType(source, R.id.category_cover, "field 'coverView'", HeaderImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.category_collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.category_header, "field 'headerView'", HeaderView.class);
    // recycler_view must be the app's EmptiableRecyclerView, not a plain RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", EmptiableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogCategoriesFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.coverView = null;
    target.collapsingToolbarLayout = null;
    target.headerView = null;
    target.recyclerView = null;
  }
}
