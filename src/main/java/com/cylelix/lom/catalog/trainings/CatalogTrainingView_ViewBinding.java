/*
 * Puts the nine child views of a catalogue training cell, from its picto to its banner, into the
 * cell's fields, and sets all nine back to null in unbind. The constructor that takes only the
 * cell searches the cell's own children. Each lookup passes a description of its field, so a
 * missing id or a view of another type fails at binding time with a message naming that field.
 */
package com.cylelix.lom.catalog.trainings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class CatalogTrainingView_ViewBinding implements Unbinder {
  private CatalogTrainingView target;

  @UiThread
  public CatalogTrainingView_ViewBinding(CatalogTrainingView target) {
    // The target and the source are the same view.
    this(target, target);
  }

  @UiThread
  public CatalogTrainingView_ViewBinding(CatalogTrainingView target, View source) {
    this.target = target;

    target.pictoImageView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'pictoImageView'", ImageView.class);
    // progress_bar must be the app's own AppCompatProgressBar class, not the platform ProgressBar,
    // or this lookup fails.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressView'", AppCompatProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressTextView'", TextView.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.category_layout, "field 'categoryLayout'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.category, "field 'categoryTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionTextView'", TextView.class);
    // image must be a Fresco SimpleDraweeView, while picto above only needs to be an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogTrainingView target = this.target;
    // A second unbind throws, because the first call already released the views and nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictoImageView = null;
    target.progressView = null;
    target.progressTextView = null;
    target.categoryLayout = null;
    target.titleTextView = null;
    target.categoryTextView = null;
    target.actionTextView = null;
    target.imageView = null;
    target.bannerView = null;
  }
}
