/*
 * Binds ProfileV2Fragment's mainLayout and fadingView fields to views inside source, and routes
 * taps on fadingView to onFadingViewClicked through a DebouncingOnClickListener. unbind clears the
 * fields and the listener, and may run only once.
 */
package com.cylelix.lom.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class ProfileV2Fragment_ViewBinding implements Unbinder {
  private ProfileV2Fragment target;

  private View fadingViewClickListenerView;

  @UiThread
  public ProfileV2Fragment_ViewBinding(final ProfileV2Fragment target, View source) {
    this.target = target;

    // The description string names the field and method in the error raised when the id is not
    // found in source.
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    View view;
    target.fadingView = view = Utils.findRequiredView(source, R.id.fading_view, "field 'fadingView' and method 'onFadingViewClicked'");
    fadingViewClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFadingViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final ProfileV2Fragment target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.fadingView = null;

    // Removing the listener stops the view from keeping the listener, and through it the fragment,
    // reachable.
    fadingViewClickListenerView.setOnClickListener(null);
    fadingViewClickListenerView = null;
  }
}
