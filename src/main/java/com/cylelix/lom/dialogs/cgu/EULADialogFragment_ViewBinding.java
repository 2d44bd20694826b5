/*
 * Binds EULADialogFragment's root layout, title, web view, checkbox and accept button from the
 * inflated view, wiring checkbox changes to onCheckOnBox and button clicks to onAcceptClick. It is
 * created when the fragment calls ButterKnife.bind(this, view) in onCreateView, and unbind
 * reverses every field and listener assignment. Required lookups throw if an id is missing or has
 * the wrong view type.
 */
package com.cylelix.lom.dialogs.cgu;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class EULADialogFragment_ViewBinding implements Unbinder {
  private EULADialogFragment target;

  private View checkBoxView;

  private View buttonView;

  @UiThread
  public EULADialogFragment_ViewBinding(final EULADialogFragment target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, com.cylelix.tom5.givenchy.mygivenchy.R.id.webview, "field 'webview'", WebView.class);
    // The checkbox view is kept separately so its listener can still be removed in unbind after
    // the field is nulled.
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckOnBox'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckOnBox();
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onAcceptClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    // A debounced listener drops a click that quickly follows another, so a fast double tap does
    // not run onAcceptClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EULADialogFragment target = this.target;
    // Calling unbind twice throws; target is nulled first so that the second call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.titleTextView = null;
    target.webview = null;
    target.checkBox = null;
    target.button = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    // Listeners are detached through the saved views, since the target's fields are already null
    // by this point.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
