/*
 * Extends the common login binding with the password form. super binds the shared views first;
 * this constructor then assigns the form's fields, some through setters, and attaches debounced
 * click listeners to the forgotten-password, login, WeChat and register views. Each clickable view
 * is also kept in a field of its own, so unbind can detach its listener. unbind clears the
 * setter-based fields, removes the four listeners and then hands over to the parent's unbind.
 */
package com.cylelix.lom.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

/**
 * Binds the password form (credentials, forgotten password, login, WeChat and register buttons)
 * over the login screen's common views. The clicks go to login, forgottenPassword, loginWeChat and
 * register.
 */
public class LoginFragment_ViewBinding extends AbstractLoginFragment_ViewBinding {
  /**
   * This field is separate from the parent's private target, and is set after super so that both
   * bindings point at the same fragment.
   */
  private LoginFragment target;

  /**
   * The view is held only so unbind can remove its listener, whatever type the fragment's own
   * field has.
   */
  private View forgottenPasswordView;

  private View loginButtonView;

  private View weChatButtonView;

  private View registerButtonView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    // This must run first, because the parent binds the background, loading and login layouts that
    // the form sits in.
    super(target, source);

    this.target = target;

    View view;
    target.credentialsLayout = Utils.findRequiredViewAsType(source, R.id.credentialsLayout, "field 'credentialsLayout'", LinearLayout.class);
    target.loginEditText = Utils.findRequiredViewAsType(source, R.id.loginEditText, "field 'loginEditText'", EditText.class);
    // The separators and the password field are optional and go through setters, so a layout
    // without a password field leaves null here.
    target.setLoginSeparator(Utils.findOptionalViewAsType(source, R.id.loginSeparator, "field 'loginSeparator'", View.class));
    target.setPasswordEditText(Utils.findOptionalViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class));
    target.setPasswordSeparator(Utils.findOptionalViewAsType(source, R.id.passwordSeparator, "field 'passwordSeparator'", View.class));
    // The description names both the field and the method, so a missing id is reported against
    // both of them.
    view = Utils.findRequiredView(source, R.id.forgottenPasswordTextView, "field 'forgottenPasswordTextView' and method 'forgottenPassword'");
    target.setForgottenPasswordTextView(Utils.castView(view, R.id.forgottenPasswordTextView, "field 'forgottenPasswordTextView'", TextView.class));
    forgottenPasswordView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap runs forgottenPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgottenPassword();
      }
    });
    target.setSeparatorLeft(Utils.findOptionalViewAsType(source, R.id.separator_left, "field 'separatorLeft'", View.class));
    target.setOrTextView(Utils.findOptionalViewAsType(source, R.id.or, "field 'orTextView'", TextView.class));
    target.setSeparatorRight(Utils.findOptionalViewAsType(source, R.id.separator_right, "field 'separatorRight'", View.class));
    target.setOrLayout(Utils.findOptionalViewAsType(source, R.id.or_layout, "field 'orLayout'", ViewGroup.class));
    view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'login'");
    target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // The WeChat button is required: a layout without wechat_button fails at bind time.
    view = Utils.findRequiredView(source, R.id.wechat_button, "field 'weChatButton' and method 'loginWeChat'");
    target.setWeChatButton(Utils.castView(view, R.id.wechat_button, "field 'weChatButton'", Button.class));
    weChatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerButton, "field 'registerButton' and method 'register'");
    target.registerButton = Utils.castView(view, R.id.registerButton, "field 'registerButton'", TextView.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    // This is the same one-shot guard as in the parent: afterwards target is null, and a second
    // call throws.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields set through setters are nulled here; credentialsLayout, loginEditText,
    // loginButton and registerButton keep their views.
    target.setLoginSeparator(null);
    target.setPasswordEditText(null);
    target.setPasswordSeparator(null);
    target.setForgottenPasswordTextView(null);
    target.setSeparatorLeft(null);
    target.setOrTextView(null);
    target.setSeparatorRight(null);
    target.setOrLayout(null);
    target.setWeChatButton(null);

    // The listeners are removed from the kept views, so these views no longer reach the fragment
    // through the anonymous listeners.
    forgottenPasswordView.setOnClickListener(null);
    forgottenPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    weChatButtonView.setOnClickListener(null);
    weChatButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;

    // The parent's unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
