/*
 * Binds seven views of the quiz result layout to fields of the target fragment when constructed,
 * and clears them on unbind, following ButterKnife's Unbinder pattern. Each lookup uses
 * findRequiredViewAsType, so a missing id or a view of another type fails at binding time, with
 * the field name in the message.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

/**
 * Binds the views shared by the quiz result screens; subclasses bind their own on top.
 */
public class AbstractQuizResultFragment_ViewBinding implements Unbinder {
  private AbstractQuizResultFragment target;

  public AbstractQuizResultFragment_ViewBinding(AbstractQuizResultFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.captionTextView = Utils.findRequiredViewAsType(source, R.id.caption_text_view, "field 'captionTextView'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", Button.class);
    target.correctionButton = Utils.findRequiredViewAsType(source, R.id.correction_button, "field 'correctionButton'", Button.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared first, so a second unbind throws
    // instead of clearing again.
    AbstractQuizResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, all of the fragment's view fields are null, so any use of them after unbind
    // fails.
    target.titleTextView = null;
    target.captionTextView = null;
    target.backButton = null;
    target.correctionButton = null;
    target.headerLayout = null;
    target.contentLayout = null;
    target.rootLayout = null;
  }
}
