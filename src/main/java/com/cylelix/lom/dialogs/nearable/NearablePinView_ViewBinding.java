/*
 * Finds NearablePinView's title, description and two buttons by id and routes the button clicks to
 * onCancelButtonClick and onActionButtonClick; unbind clears the fields and the listeners, and may
 * run only once. Every lookup is required, so construction fails if the layout lacks any of these
 * ids.
 */
package com.cylelix.lom.dialogs.nearable;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NearablePinView_ViewBinding implements Unbinder {
    private NearablePinView target;

    /**
     * Kept so that unbind can detach the button listeners after the target's fields are cleared.
     */
    private View view2131296801;
    private View view2131297276;

    public NearablePinView_ViewBinding(NearablePinView target) {
        // Searches the target itself, since its init inflates the layout into it.
        this(target, target);
    }

    public NearablePinView_ViewBinding(final NearablePinView target, View source) {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.no_button, "field 'cancelButton' and method 'onCancelButtonClick'");
        target.cancelButton = Utils.castView(view, R.id.no_button, "field 'cancelButton'", Button.class);
        view2131296801 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling
        // onCancelButtonClick; the action button is wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.yes_button, "field 'actionButton' and method 'onActionButtonClick'");
        target.actionButton = Utils.castView(view, R.id.yes_button, "field 'actionButton'", Button.class);
        view2131297276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        NearablePinView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.cancelButton = null;
        target.actionButton = null;

        // Detaching the listeners stops the buttons from calling back into the cleared target.
        view2131296801.setOnClickListener(null);
        view2131296801 = null;
        view2131297276.setOnClickListener(null);
        view2131297276 = null;
    }
}
