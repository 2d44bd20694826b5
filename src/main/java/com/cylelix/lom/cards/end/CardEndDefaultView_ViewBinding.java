/*
 * Connects the default end view to its layout. After the parent binding runs, the constructor
 * looks up the check image, the two text views, the message panel and the back button, stores each
 * in the view's fields and forwards debounced back-button clicks to onBackClick. unbind nulls
 * these fields, removes the listener and then lets the parent binding clean up.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndDefaultView_ViewBinding extends CardEndView_ViewBinding {
  private CardEndDefaultView target;

  private View backButtonView;

  public CardEndDefaultView_ViewBinding(CardEndDefaultView target) {
    // The view is its own lookup root.
    this(target, target);
  }

  public CardEndDefaultView_ViewBinding(final CardEndDefaultView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is absent or the view has another
    // type.
    target.checkCardImageView = Utils.findRequiredViewAsType(source, R.id.card_check_image_view, "field 'checkCardImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.blockMessageLayout = Utils.findRequiredViewAsType(source, R.id.block_message_layout, "field 'blockMessageLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    // Kept separately so the listener can be detached in unbind.
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardEndDefaultView target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkCardImageView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.blockMessageLayout = null;
    target.backButton = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the unbound target.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
