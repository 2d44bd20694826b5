/*
 * Finds the child views of a MicroLearningResultView by id, stores them in its fields and connects
 * the two buttons to its click methods; unbind undoes all of this. Every lookup is required, so
 * construction fails if the inflated layout lacks any of these ids.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class MicroLearningResultView_ViewBinding implements Unbinder {
    private MicroLearningResultView target;

    /**
     * The two button views are kept so that unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View view2131296801;
    private View view2131297276;

    public MicroLearningResultView_ViewBinding(MicroLearningResultView target) {
        // Searches the target itself, which works because its init inflates the layout into it.
        this(target, target);
    }

    public MicroLearningResultView_ViewBinding(final MicroLearningResultView target, View source) {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'messageTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.no_button, "field 'negativeButton' and method 'onNegativeButtonClick'");
        target.negativeButton = Utils.castView(view, R.id.no_button, "field 'negativeButton'", Button.class);
        view2131296801 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before it calls
        // onNegativeButtonClick; the positive button below is wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNegativeButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.yes_button, "field 'positiveButton' and method 'onPositiveButtonClick'");
        target.positiveButton = Utils.castView(view, R.id.yes_button, "field 'positiveButton'", Button.class);
        view2131297276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPositiveButtonClick();
            }
        });
        // The spacer is bound as a plain View, with no cast.
        target.spacerView = Utils.findRequiredView(source, R.id.spacer, "field 'spacerView'");
    }

    @Override
    public void unbind() {
        MicroLearningResultView target = this.target;
        // Unbinding works once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.messageTextView = null;
        target.negativeButton = null;
        target.positiveButton = null;
        target.spacerView = null;

        // Removing the listeners stops the buttons from calling back into the cleared target.
        view2131296801.setOnClickListener(null);
        view2131296801 = null;
        view2131297276.setOnClickListener(null);
        view2131297276 = null;
    }
}
