/*
 * Connects a VideoIntroductionActivity's layout views to its fields and routes start-button clicks
 * to onStartButtonClick. The constructor looks up every view from a root view, and unbind reverses
 * this by clearing those fields and detaching the click listener. unbind may run only once.
 */
package com.cylelix.lom.videoIntroduction;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class VideoIntroductionActivity_ViewBinding implements Unbinder {
  private VideoIntroductionActivity target;

  private View startButtonView;

  @UiThread
  public VideoIntroductionActivity_ViewBinding(VideoIntroductionActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoIntroductionActivity_ViewBinding(final VideoIntroductionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no start_button, so a missing id fails at bind
    // time instead of surfacing later as a null field.
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onStartButtonClick'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    // Kept apart from the target's field so unbind can still detach the listener after the
    // activity's fields are nulled.
    startButtonView = view;
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a fast
    // double tap normally triggers onStartButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartButtonClick();
      }
    });
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImageView'", SimpleDraweeView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", ImageView.class);
    // gradientView is bound as a plain View, so no type check is done for it.
    target.gradientView = Utils.findRequiredView(source, R.id.gradient, "field 'gradientView'");
    target.placeholderImageView = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholderImageView'", SimpleDraweeView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoIntroductionActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startButton = null;
    target.logoImageView = null;
    target.animationView = null;
    target.gradientView = null;
    target.placeholderImageView = null;
    target.loadingView = null;

    // Removing the listener drops the anonymous class's reference to the activity, which would
    // otherwise stay reachable through the button.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
