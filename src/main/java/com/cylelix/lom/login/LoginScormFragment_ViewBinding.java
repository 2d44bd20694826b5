/*
 * Adds two click bindings on top of the password form binding. This constructor runs after the
 * parent's, so its listener on loginButton replaces the parent's one, and a tap calls
 * loginButtonPressed instead of login. unbind detaches both listeners, then the parent unbinds the
 * rest.
 */
package com.cylelix.lom.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

/**
 * Over the password form's bindings, the login button goes to loginButtonPressed (the code
 * check) and the help button to help.
 */
public class LoginScormFragment_ViewBinding extends LoginFragment_ViewBinding {
  private LoginScormFragment target;

  private View loginButtonView;

  private View helpButtonView;

  @UiThread
  public LoginScormFragment_ViewBinding(final LoginScormFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This is the same view as the parent's loginButtonView; setOnClickListener keeps only the
    // last listener set.
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'loginButtonPressed'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpButton, "method 'help'");
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The parent's unbind later sets this same view's listener to null again.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;

    super.unbind();
  }
}
