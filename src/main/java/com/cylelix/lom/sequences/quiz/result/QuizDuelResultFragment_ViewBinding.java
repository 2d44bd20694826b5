/*
 * Binds the duel result screen's own views and connects the correction and back buttons to
 * onCorrectionClick() and onBackClick(). The superclass constructor runs first on the same source
 * view. unbind() clears this class's fields and listeners first, then hands over to the
 * superclass, so each level releases what it bound.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class QuizDuelResultFragment_ViewBinding extends AbstractQuizResultFragment_ViewBinding {
  private QuizDuelResultFragment target;

  /**
   * Both are kept so unbind() can remove the listeners from the exact views they were set on.
   */
  private View view7f090101;

  private View view7f09007a;

  public QuizDuelResultFragment_ViewBinding(final QuizDuelResultFragment target, View source) {
    // Runs first, so the superclass's bindings are in place before this class binds its own
    // fields.
    super(target, source);

    this.target = target;

    View view;
    target.userWinnerImageView = Utils.findRequiredViewAsType(source, R.id.user_winner_image_view, "field 'userWinnerImageView'", SimpleDraweeView.class);
    target.opponentWinnerImageView = Utils.findRequiredViewAsType(source, R.id.opponent_winner_image_view, "field 'opponentWinnerImageView'", SimpleDraweeView.class);
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result_text_view, "field 'resultTextView'", TextView.class);
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.user_name_text_view, "field 'usernameTextView'", TextView.class);
    target.userImageView = Utils.findRequiredViewAsType(source, R.id.user_avatar_image_view, "field 'userImageView'", AvatarLettersView.class);
    target.opponentNameTextView = Utils.findRequiredViewAsType(source, R.id.opponent_name_text_view, "field 'opponentNameTextView'", TextView.class);
    target.opponentImageView = Utils.findRequiredViewAsType(source, R.id.opponent_avatar_image_view, "field 'opponentImageView'", AvatarLettersView.class);
    // The correctionButton field is declared on AbstractQuizResultFragment, so here the view is
    // looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.correction_button, "method 'onCorrectionClick'");
    view7f090101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCorrectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    view7f09007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    QuizDuelResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a second unbind() throws at the guard
    // above.
    this.target = null;

    target.userWinnerImageView = null;
    target.opponentWinnerImageView = null;
    target.separator1 = null;
    target.resultTextView = null;
    target.separator2 = null;
    target.usernameTextView = null;
    target.userImageView = null;
    target.opponentNameTextView = null;
    target.opponentImageView = null;

    view7f090101.setOnClickListener(null);
    view7f090101 = null;
    view7f09007a.setOnClickListener(null);
    view7f09007a = null;

    // Called last, so the superclass releases its bindings after this class has cleared its own.
    super.unbind();
  }
}
