/*
 * Generated ButterKnife binding for NearableRangingView. It fills the view's annotated fields with
 * views found by ID under a source view and routes button clicks to onCancelButtonClick. unbind
 * nulls those fields and detaches the click listener, and a second unbind throws because target is
 * already cleared.
 */
package com.cylelix.lom.dialogs.nearable;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NearableRangingView_ViewBinding implements Unbinder {
    private NearableRangingView target;

    /**
     * Holds the button view so that unbind can remove the click listener set on it.
     */
    private View view2131296426;

    public NearableRangingView_ViewBinding(NearableRangingView target) {
        // The view binds itself, so it also serves as the root searched for the IDs.
        this(target, target);
    }

    public NearableRangingView_ViewBinding(final NearableRangingView target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        target.circle1 = Utils.findRequiredView(source, R.id.circle1, "field 'circle1'");
        target.circle2 = Utils.findRequiredView(source, R.id.circle2, "field 'circle2'");
        target.circle3 = Utils.findRequiredView(source, R.id.circle3, "field 'circle3'");
        // Found once as a plain view, then cast to Button for the field and given the click
        // listener.
        View view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onCancelButtonClick'");
        target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
        view2131296426 = view;
        // The debouncing listener ignores repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelButtonClick();
            }
        });
        target.circlesLayout = Utils.findRequiredViewAsType(source, R.id.circles_layout, "field 'circlesLayout'", FrameLayout.class);
        target.okImage = Utils.findRequiredViewAsType(source, R.id.ok_image, "field 'okImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        NearableRangingView target = this.target;
        // target is cleared first, which makes unbind usable only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.circle1 = null;
        target.circle2 = null;
        target.circle3 = null;
        target.button = null;
        target.circlesLayout = null;
        target.okImage = null;

        view2131296426.setOnClickListener(null);
        view2131296426 = null;
    }
}
