/*
 * Connects the challenge end view to its layout. After the parent binding fills the inherited
 * views, the constructor looks up the button layout and both extra buttons, stores them in the
 * view's fields and wires each button's debounced click to the matching handler. unbind reverses
 * this, clearing its own fields and listeners before letting the parent clear the inherited ones.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndChallengeView_ViewBinding extends CardEndGameView_ViewBinding {
  private CardEndChallengeView target;

  private View multiCorrectionButtonView;

  private View multiBackButtonView;

  public CardEndChallengeView_ViewBinding(CardEndChallengeView target) {
    // Uses the view itself as the root for every lookup.
    this(target, target);
  }

  public CardEndChallengeView_ViewBinding(final CardEndChallengeView target, View source) {
    // Runs first, so the inherited fields and the back button listener exist before the subclass
    // adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.multiButtonLayout = Utils.findRequiredViewAsType(source, R.id.multi_buttons_layout, "field 'multiButtonLayout'", LinearLayout.class);
    // findRequiredView throws if the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.multi_correction_button, "field 'multiCorrectionButton' and method 'onCorrectionClick'");
    target.multiCorrectionButton = Utils.castView(view, R.id.multi_correction_button, "field 'multiCorrectionButton'", Button.class);
    // The raw view is kept so unbind can remove its listener after the typed field is cleared.
    multiCorrectionButtonView = view;
    // Debounced, so a rapid second tap does not run the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCorrectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_back_button, "field 'multiBackButton' and method 'onBackClick'");
    target.multiBackButton = Utils.castView(view, R.id.multi_back_button, "field 'multiBackButton'", Button.class);
    multiBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardEndChallengeView target = this.target;
    // A second unbind fails here rather than touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiButtonLayout = null;
    target.multiCorrectionButton = null;
    target.multiBackButton = null;

    multiCorrectionButtonView.setOnClickListener(null);
    multiCorrectionButtonView = null;
    multiBackButtonView.setOnClickListener(null);
    multiBackButtonView = null;

    // The parent cleans up last, mirroring the construction order.
    super.unbind();
  }
}
