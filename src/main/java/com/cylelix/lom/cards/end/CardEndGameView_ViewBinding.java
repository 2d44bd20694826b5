/*
 * Connects the graded end view to its layout. After the parent binding, the constructor looks up
 * the title, coaching title and description text views and the back button, stores them in the
 * view's fields and forwards debounced clicks to backButtonClick. unbind clears these fields and
 * the listener, then defers to the parent binding.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndGameView_ViewBinding extends CardEndView_ViewBinding {
  private CardEndGameView target;

  private View backButtonView;

  public CardEndGameView_ViewBinding(CardEndGameView target) {
    // Uses the view as its own lookup root.
    this(target, target);
  }

  public CardEndGameView_ViewBinding(final CardEndGameView target, View source) {
    // The parent binding runs first, so the base view's fields are filled before these.
    super(target, source);

    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.coachingTitleTextView = Utils.findRequiredViewAsType(source, R.id.coaching_title_text_view, "field 'coachingTitleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'backButtonClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    // Kept so unbind can detach the listener.
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardEndGameView target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.coachingTitleTextView = null;
    target.descriptionTextView = null;
    target.backButton = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
