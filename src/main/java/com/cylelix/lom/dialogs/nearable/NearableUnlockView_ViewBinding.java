/*
 * Generated ButterKnife binding for NearableUnlockView. It fills the title, description and three
 * button fields from views found by ID under a source view, and gives each button a debouncing
 * click listener that calls the matching handler. Each button view is also kept in its own field
 * so that unbind can detach its listener after nulling the target's fields. unbind throws if it is
 * called a second time.
 */
package com.cylelix.lom.dialogs.nearable;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NearableUnlockView_ViewBinding implements Unbinder {
    private NearableUnlockView target;

    /**
     * These fields hold the PIN-code, cancel and retry button views, in the order the constructor
     * assigns them.
     */
    private View view2131296885;
    private View view2131296430;
    private View view2131296973;

    public NearableUnlockView_ViewBinding(NearableUnlockView target) {
        // The view binds itself, serving as the root for the ID lookups.
        this(target, target);
    }

    public NearableUnlockView_ViewBinding(final NearableUnlockView target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        // One local view variable is reused for each button in turn, and its value is copied into
        // a field before it is reassigned.
        View view = Utils.findRequiredView(source, R.id.pincode_button, "field 'pinCodeButton' and method 'onPinCodeButtonClick'");
        target.pinCodeButton = Utils.castView(view, R.id.pincode_button, "field 'pinCodeButton'", Button.class);
        view2131296885 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPinCodeButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelButtonClick'");
        target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
        view2131296430 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClick'");
        target.retryButton = Utils.castView(view, R.id.retry_button, "field 'retryButton'", Button.class);
        view2131296973 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRetryButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        NearableUnlockView target = this.target;
        // target is nulled before the fields are cleared, so a repeat call fails here instead of
        // acting on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.pinCodeButton = null;
        target.cancelButton = null;
        target.retryButton = null;

        // Detaching the listeners drops their references to target, which each anonymous listener
        // captured.
        view2131296885.setOnClickListener(null);
        view2131296885 = null;
        view2131296430.setOnClickListener(null);
        view2131296430 = null;
        view2131296973.setOnClickListener(null);
        view2131296973 = null;
    }
}
