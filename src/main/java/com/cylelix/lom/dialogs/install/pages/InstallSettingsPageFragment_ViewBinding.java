/*
 * Binds an InstallSettingsPageFragment to its layout by looking up the root layout, the continue
 * button and the download image by id and storing them in the fragment's fields. Both the button
 * and the image get debounced click listeners that call onContinueClick. The two clicked views are
 * also kept here so that unbind can detach their listeners. unbind then clears the fragment's
 * fields.
 */
package com.cylelix.lom.dialogs.install.pages;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class InstallSettingsPageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call detectable.
   */
  private InstallSettingsPageFragment target;

  /**
   * Held only so unbind can remove this view's click listener after the fragment's field is
   * cleared.
   */
  private View continueButtonView;
  private View downloadImageClickView;

  public InstallSettingsPageFragment_ViewBinding(final InstallSettingsPageFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'continueButton' and method 'onContinueClick'");
    target.continueButton = Utils.castView(view, R.id.button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_image, "field 'downloadImageView' and method 'onContinueClick'");
    target.downloadImageView = Utils.castView(view, R.id.download_image, "field 'downloadImageView'", ImageView.class);
    downloadImageClickView = view;
    // The download image shares the continue button's handler, so tapping either one proceeds.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
    InstallSettingsPageFragment target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.continueButton = null;
    target.downloadImageView = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    downloadImageClickView.setOnClickListener(null);
    downloadImageClickView = null;
  }
}
