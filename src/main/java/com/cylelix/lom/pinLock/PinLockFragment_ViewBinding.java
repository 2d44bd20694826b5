/*
 * Assigns the pin screen's seven views from its root view and clears them again. Every lookup is
 * required, so a layout missing any of these ids throws at bind time. unbind nulls all seven
 * fields, and the fragment's view references stay null until the next bind.
 */
package com.cylelix.lom.pinLock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cylelix.lom.R;
import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;

/**
 * Binds the pin pad, its dots and the texts around them.
 */
public class PinLockFragment_ViewBinding implements Unbinder {
  private PinLockFragment target;

  /**
   * There is no one-argument constructor here, so the caller must pass the root view to search.
   */
  public PinLockFragment_ViewBinding(PinLockFragment target, View source) {
    this.target = target;

    target.mStepTextView = Utils.findRequiredViewAsType(source, R.id.pin_code_step_textview, "field 'mStepTextView'", TextView.class);
    target.mForgotTextView = Utils.findRequiredViewAsType(source, R.id.pin_code_forgot_textview, "field 'mForgotTextView'", TextView.class);
    target.mFingerprintTextView = Utils.findRequiredViewAsType(source, R.id.pin_code_fingerprint_textview, "field 'mFingerprintTextView'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.pin_code_logo_imageview, "field 'logoImageView'", ImageView.class);
    target.mPinCodeRoundView = Utils.findRequiredViewAsType(source, R.id.pin_code_round_view, "field 'mPinCodeRoundView'", PinCodeRoundView.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.pin_code_keyboard_view, "field 'mKeyboardView'", KeyboardView.class);
    target.mFingerprintImageView = Utils.findRequiredViewAsType(source, R.id.pin_code_fingerprint_imageview, "field 'mFingerprintImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared before the fragment's fields are; a second call
    // then finds null and throws.
    PinLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All the fields are cleared, so code that touches them after unbind sees null.
    target.mStepTextView = null;
    target.mForgotTextView = null;
    target.mFingerprintTextView = null;
    target.logoImageView = null;
    target.mPinCodeRoundView = null;
    target.mKeyboardView = null;
    target.mFingerprintImageView = null;
  }
}
