/*
 * Looks up the activity's views by id under a root view, stores them in the activity's fields, and
 * wires the previous and next buttons to the activity's previous and next methods. The button
 * views are also kept here so that unbind can detach their listeners. unbind clears every
 * reference and may run only once.
 */
package com.cylelix.lom.players.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class InAppBrowserActivity_ViewBinding implements Unbinder {
  private InAppBrowserActivity target;

  private View previousButtonView;

  private View nextButtonView;

  public InAppBrowserActivity_ViewBinding(InAppBrowserActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public InAppBrowserActivity_ViewBinding(final InAppBrowserActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type. The quoted
    // text names the field in that error.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'topToolbar'", Toolbar.class);
    target.bottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'bottomToolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, com.cylelix.tom5.givenchy.mygivenchy.R.id.webview, "field 'webView'", WebView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'errorImage'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.previous, "field 'previousButton' and method 'previous'");
    target.previousButton = Utils.castView(view, R.id.previous, "field 'previousButton'", ImageButton.class);
    // Kept so unbind can remove the listener. The target field alone would be nulled first.
    previousButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one burst calls previous only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previous();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'next'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", ImageButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InAppBrowserActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.bottomToolbar = null;
    target.webView = null;
    target.errorMessage = null;
    target.errorImage = null;
    target.previousButton = null;
    target.nextButton = null;
    target.errorLayout = null;

    // Removing the listeners stops the buttons from holding on to the activity after unbinding.
    previousButtonView.setOnClickListener(null);
    previousButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
