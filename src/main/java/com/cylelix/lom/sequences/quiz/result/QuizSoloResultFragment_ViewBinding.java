/*
 * Binds a QuizSoloResultFragment's five views to its fields after the superclass binding has run,
 * and sends taps on the correction and back buttons to onCorrectionClick and onBackClick. Every
 * lookup is required, so a layout that lacks one of these ids, or has a view of another type under
 * it, fails in the constructor. unbind clears the fields and listeners and then calls the
 * superclass unbind, and it throws if it runs twice.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.end.SequenceEndFragment_ViewBinding;

public class QuizSoloResultFragment_ViewBinding extends SequenceEndFragment_ViewBinding {
  private QuizSoloResultFragment target;

  /**
   * Kept so unbind can still reach the correction button after the fragment's field is set to
   * null.
   */
  private View view7f090101;

  /**
   * Same role as the field above, for the back button.
   */
  private View view7f09007a;

  public QuizSoloResultFragment_ViewBinding(final QuizSoloResultFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.coachingTitleTextView = Utils.findRequiredViewAsType(source, R.id.coaching_title_text_view, "field 'coachingTitleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.correction_button, "field 'correctionButton' and method 'onCorrectionClick'");
    target.correctionButton = Utils.castView(view, R.id.correction_button, "field 'correctionButton'", Button.class);
    view7f090101 = view;
    // A tap that quickly follows another is dropped, so sendSessionAndGoBack does not run twice
    // from a double tap on back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCorrectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    view7f09007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    QuizSoloResultFragment target = this.target;
    // The target reference serves as the guard: it is nulled right away, so a repeated call is
    // rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.coachingTitleTextView = null;
    target.descriptionTextView = null;
    target.correctionButton = null;
    target.backButton = null;

    view7f090101.setOnClickListener(null);
    view7f090101 = null;
    view7f09007a.setOnClickListener(null);
    view7f09007a = null;

    // The superclass is unbound last, after this class has released its own views.
    super.unbind();
  }
}
