/*
 * Connects a SequenceIntroView to the views inside a source view. Each annotated field is found by
 * id and cast to its declared type. The start button gets a debouncing click listener that calls
 * startSequence. unbind reverses this by clearing the fields and removing that listener, and it
 * may run only once per binding.
 */
package com.cylelix.lom.sequences;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.CountdownView;

public class SequenceIntroView_ViewBinding implements Unbinder {
  private SequenceIntroView target;

  /**
   * Keeps the start button so that unbind can remove its click listener once the target's fields
   * are cleared.
   */
  private View view2131297090;

  public SequenceIntroView_ViewBinding(SequenceIntroView target) {
    // The target view is also the source in which its child views are looked up.
    this(target, target);
  }

  public SequenceIntroView_ViewBinding(final SequenceIntroView target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.sequenceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.sequence_description_text_view, "field 'sequenceDescriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'startSequence'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startSequence();
      }
    });
    target.introSupportLayout = Utils.findRequiredViewAsType(source, R.id.intro_layout, "field 'introSupportLayout'", LinearLayout.class);
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdown_text_view, "field 'countdownView'", CountdownView.class);
  }

  @Override
  public void unbind() {
    SequenceIntroView target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.sequenceDescriptionTextView = null;
    target.startButton = null;
    target.introSupportLayout = null;
    target.countdownView = null;

    view2131297090.setOnClickListener(null);
    view2131297090 = null;
  }
}
