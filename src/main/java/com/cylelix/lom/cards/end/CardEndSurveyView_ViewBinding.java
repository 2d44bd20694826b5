/*
 * Wires a CardEndSurveyView to its layout: the constructor looks up each required child by id,
 * stores it in the view's fields and attaches click listeners that call the view's handlers, and
 * unbind undoes all of it. The base binding handles backgroundImageView, so super is called first
 * in the constructor and last in unbind.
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

public class CardEndSurveyView_ViewBinding extends CardEndView_ViewBinding {

    private CardEndSurveyView target;

    private View validateButtonView;
    private View restartButtonView;

    /**
     * With one argument the view itself is the root searched for its children.
     */
    public CardEndSurveyView_ViewBinding(CardEndSurveyView target) { this(target, target); }

    public CardEndSurveyView_ViewBinding(final CardEndSurveyView target, View source) {
        super(target, source);
        this.target = target;

        // A missing id or a view of the wrong class makes the lookup throw, so the layout must
        // contain every bound child.
        target.checkCardImageView = Utils.findRequiredViewAsType(source, R.id.card_check_image_view, "field 'checkCardImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.blockMessageLayout = Utils.findRequiredViewAsType(source, R.id.block_message_layout, "field 'blockMessageLayout'", LinearLayout.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);

        View view=Utils.findRequiredView(source, R.id.validate_button, "field 'validateButton' and method 'onValidateClick'");
        target.validateButton = Utils.castView(view, R.id.validate_button, "field 'validateButton'", Button.class);
        // Kept in this binding so unbind can still detach the listener after the target's field
        // has been cleared.
        validateButtonView=view;
        // The debouncing listener drops a repeat click that arrives before it re-enables, so a
        // quick double tap posts one event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onValidateClick();
            }
        });

        view=Utils.findRequiredView(source, R.id.restart_button, "field 'restartButton' and method 'onRestartClick'");
        target.restartButton = Utils.castView(view, R.id.restart_button, "field 'restartButton'", Button.class);
        restartButtonView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartClick();
            }
        });
    }

    @Override
    public void unbind() {
        CardEndSurveyView target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkCardImageView = null;
        target.titleTextView = null;
        target.blockMessageLayout = null;
        target.descriptionTextView = null;
        target.validateButton = null;
        target.restartButton = null;

        // Listeners are detached so the buttons no longer hold a reference back to the view.
        validateButtonView.setOnClickListener(null);
        validateButtonView = null;
        restartButtonView.setOnClickListener(null);
        restartButtonView = null;

        super.unbind();
    }
}
