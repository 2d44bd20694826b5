/*
 * Looks up each view the quiz message screen needs in the given root view, stores them in the
 * fragment's fields, and routes taps on the button to the fragment's onNextClick(); unbind()
 * undoes all of it. unbind() may run only once per binding, since a second call throws.
 */
package com.cylelix.lom.sequences.quiz.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class QuizMessageFragment_ViewBinding implements Unbinder {
  private QuizMessageFragment target;

  /**
   * Kept so unbind() can detach the click listener from the same button view it was attached to.
   */
  private View view7f0900aa;

  public QuizMessageFragment_ViewBinding(final QuizMessageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the id is missing or the
    // view has another type, so a layout mismatch fails here at bind time instead of surfacing
    // later as a null.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.count_text_view, "field 'countTextView'", TextView.class);
    target.opponentAvatarImageView = Utils.findRequiredViewAsType(source, R.id.opponent_avatar_image_view, "field 'opponentAvatarImageView'", AvatarLettersView.class);
    target.opponentNameTextView = Utils.findRequiredViewAsType(source, R.id.opponent_name_text_view, "field 'opponentNameTextView'", TextView.class);
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageEditText'", EditText.class);
    // The button is looked up once and used both for the field and for the listener; the
    // description names both uses so an error message covers them.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onNextClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view7f0900aa = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a fast
    // double tap does not call onNextClick() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClick();
      }
    });
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuizMessageFragment target = this.target;
    // The target is nulled right below, so a second unbind() lands here and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.countTextView = null;
    target.opponentAvatarImageView = null;
    target.opponentNameTextView = null;
    target.messageEditText = null;
    target.button = null;
    target.headerLayout = null;
    target.contentLayout = null;
    target.rootLayout = null;

    // Removing the listener stops the anonymous class, which holds the fragment, from being
    // reachable through the view after unbinding.
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
  }
}
