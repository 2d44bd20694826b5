/*
 * Connects the profile fragment to its inflated layout: the constructor looks up each required
 * view by id, casts it and stores it in the matching field, and attaches click handlers that
 * forward to onAvatarClick and onEditProfileClick. A missing view or a view of the wrong type
 * makes the lookup throw with a message naming the field. unbind reverses all of it, clearing the
 * fields and detaching both listeners, and may be called only once.
 */
package com.cylelix.lom.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

public class ProfileV2ContentFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here means the bindings were already cleared.
   */
  private ProfileV2ContentFragment target;

  /**
   * Kept so unbind can detach the click listener from this exact view.
   */
  private View avatarClickedView;

  private View editClickedView;

  @UiThread
  public ProfileV2ContentFragment_ViewBinding(final ProfileV2ContentFragment target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error message when the view is absent.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarImageView' and method 'onAvatarClick'");
    target.avatarImageView = Utils.castView(view, R.id.avatar, "field 'avatarImageView'", CircularImageView.class);
    avatarClickedView = view;
    // A debouncing listener drops rapid repeat taps so one double-tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAvatarClick();
      }
    });
    target.avatarImageImageView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImageImageView'", AvatarLettersView.class);
    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerImageView'", HeaderImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.functionTextView = Utils.findRequiredViewAsType(source, R.id.function, "field 'functionTextView'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'headerLayout'", AppBarLayout.class);
    target.statsLayout = Utils.findRequiredViewAsType(source, R.id.profile_stats_list, "field 'statsLayout'", LinearLayout.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", NoDataView.class);
    target.badgeTitle = Utils.findRequiredViewAsType(source, R.id.badgeTitle, "field 'badgeTitle'", TextView.class);
    target.badgesRecyclerView = Utils.findRequiredViewAsType(source, R.id.badgeByTraining, "field 'badgesRecyclerView'", RecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'editButton' and method 'onEditProfileClick'");
    target.editButton = Utils.castView(view, R.id.edit, "field 'editButton'", ImageButton.class);
    editClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEditProfileClick();
      }
    });
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    // Assigned as a plain View, so no cast is needed.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileV2ContentFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.avatarImageImageView = null;
    target.bannerImageView = null;
    target.nameTextView = null;
    target.functionTextView = null;
    target.headerLayout = null;
    target.statsLayout = null;
    target.noDataView = null;
    target.badgeTitle = null;
    target.badgesRecyclerView = null;
    target.coordinatorLayout = null;
    target.editButton = null;
    target.collapsingToolbar = null;
    target.separator = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes that capture it.
    avatarClickedView.setOnClickListener(null);
    avatarClickedView = null;
    editClickedView.setOnClickListener(null);
    editClickedView = null;
  }
}
