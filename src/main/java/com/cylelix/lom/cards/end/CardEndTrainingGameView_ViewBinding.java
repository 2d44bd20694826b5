/*
 * Connects a CardEndTrainingGameView to its layout: it fills the title, result and continue fields
 * from required child views and routes clicks on continue_button to continueTrainingGame. unbind
 * clears those fields and the listener, then lets the base binding release backgroundImageView.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.situation.CardSituationContinueView;

public class CardEndTrainingGameView_ViewBinding extends CardEndView_ViewBinding {

    private CardEndTrainingGameView target;

    private View continueButtonView;

    public CardEndTrainingGameView_ViewBinding(CardEndTrainingGameView target) { this(target, target); }

    public CardEndTrainingGameView_ViewBinding(CardEndTrainingGameView target, View source) {
        super(target, source);
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result_text_view, "field 'resultTextView'", TextView.class);
        target.resultImageView = Utils.findRequiredViewAsType(source, R.id.result_image_view, "field 'resultImageView'", ImageView.class);
        target.continueView = Utils.findRequiredViewAsType(source, R.id.continue_view, "field 'continueView'", CardSituationContinueView.class);

        // The button is not stored on the target; only its click is bound, and this binding keeps
        // the view in continueButtonView so unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.continue_button, "method 'continueTrainingGame'");
        continueButtonView=view;
        // The debouncing listener drops a repeat click that arrives before it re-enables, so a
        // quick double tap navigates back once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.continueTrainingGame();
            }
        });
    }

    @Override
    public void unbind() {
        CardEndTrainingGameView target = this.target;
        // Calling unbind a second time throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.resultTextView = null;
        target.resultImageView = null;
        target.continueView = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView=null;

        super.unbind();
    }
}
