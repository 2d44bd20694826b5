/*
 * Fills the login fragment's view fields from its root view and later clears some of them. The
 * required lookups (background, overlay, the loading views and the login layout) throw when their
 * id is absent. The logo, the title and the language picker may be missing from a layout, and are
 * then null. The subclass binding shown calls unbind last, after clearing its own fields, and
 * unbind works only once.
 */
package com.cylelix.lom.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.R;
import com.cylelix.lom.profile.settings.LoginApplicationLanguageView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the views every login screen has: background, logo and title, loading overlay, the login
 * layout and the optional language picker. The login screens without bindings of their own (web,
 * SAML) use this one.
 */
public class AbstractLoginFragment_ViewBinding implements Unbinder {
  private AbstractLoginFragment target;

  @UiThread
  public AbstractLoginFragment_ViewBinding(AbstractLoginFragment target, View source) {
    // The fragment is kept only so unbind can clear its fields and detect a second call.
    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, com.cylelix.tom5.givenchy.mygivenchy.R.id.backgroundImageView, "field 'backgroundImageView'", SimpleDraweeView.class);
    // Optional lookups give null when the layout has no such id, so the fragment must check these
    // three fields before using them.
    target.logoImageView = Utils.findOptionalViewAsType(source, com.cylelix.tom5.givenchy.mygivenchy.R.id.logoImageView, "field 'logoImageView'", SimpleDraweeView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, com.cylelix.tom5.givenchy.mygivenchy.R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // The overlay is bound as a plain View, without a cast.
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loadingMessage, "field 'loadingMessage'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", LottieAnimationView.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", LinearLayout.class);
    target.languageSpinner = Utils.findOptionalViewAsType(source, R.id.languageSpinner, "field 'languageSpinner'", LoginApplicationLanguageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so it can be cleared at once; a second unbind then finds null
    // and throws.
    AbstractLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The lateinit views keep their last value: Kotlin refuses null there.
    target.logoImageView = null;
    target.titleTextView = null;
    target.languageSpinner = null;
  }
}
