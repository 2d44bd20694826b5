/*
 * Fills MicroLearningConfigurationView's ten view fields from a source view. It attaches click
 * listeners to the validate, cancel, period-plus and period-minus buttons, each calling the
 * matching view method. unbind clears all fields and detaches the four listeners, and may run only
 * once. Required lookups fail at bind time when an id is missing, and castView also checks the
 * view's type.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class MicroLearningConfigurationView_ViewBinding implements Unbinder {
    private MicroLearningConfigurationView target;

    /**
     * These four fields keep the clickable views so unbind can remove exactly the listeners
     * attached here.
     */
    private View view2131296854;
    private View view2131296853;
    private View view2131297276;
    private View view2131296801;

    @UiThread
    public MicroLearningConfigurationView_ViewBinding(MicroLearningConfigurationView target) {
        // The view serves as both the binding target and the root to search, matching
        // ButterKnife.bind(this) in the view's init.
        this(target, target);
    }

    @UiThread
    public MicroLearningConfigurationView_ViewBinding(final MicroLearningConfigurationView target, View source) {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result, "field 'resultTextView'", TextView.class);
        // The view is looked up untyped first, because the same instance is both cast into the
        // Button field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.yes_button, "field 'positiveButton' and method 'onValidateClick'");
        target.positiveButton = Utils.castView(view, R.id.yes_button, "field 'positiveButton'", Button.class);
        view2131297276 = view;
        // Debouncing ignores repeated clicks in quick succession, so a double tap on validate runs
        // the save and path regeneration once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onValidateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.no_button, "field 'negativeButton' and method 'onCancelClick'");
        target.negativeButton = Utils.castView(view, R.id.no_button, "field 'negativeButton'", Button.class);
        view2131296801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        target.weekendTextView = Utils.findRequiredViewAsType(source, R.id.weekend_label, "field 'weekendTextView'", TextView.class);
        target.weekendSwitch = Utils.findRequiredViewAsType(source, R.id.weekend_switch, "field 'weekendSwitch'", SwitchCompat.class);
        target.periodTextView = Utils.findRequiredViewAsType(source, R.id.period_label, "field 'periodTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.period_plus_button, "field 'periodPlusButton' and method 'onIncreasePeriodClick'");
        target.periodPlusButton = Utils.castView(view, R.id.period_plus_button, "field 'periodPlusButton'", Button.class);
        view2131296854 = view;
        // Each accepted tap on plus changes the period by one. Debouncing keeps a fast double tap
        // from counting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIncreasePeriodClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.period_minus_button, "field 'periodMinusButton' and method 'onDecreasePeriodClick'");
        target.periodMinusButton = Utils.castView(view, R.id.period_minus_button, "field 'periodMinusButton'", Button.class);
        view2131296853 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDecreasePeriodClick();
            }
        });
        // The spacer is only shown or hidden, so it stays a plain View without a cast.
        target.spacer = Utils.findRequiredView(source, R.id.spacer, "field 'spacer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MicroLearningConfigurationView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.resultTextView = null;
        target.positiveButton = null;
        target.negativeButton = null;
        target.weekendTextView = null;
        target.weekendSwitch = null;
        target.periodTextView = null;
        target.periodPlusButton = null;
        target.periodMinusButton = null;
        target.spacer = null;

        // Removing the listeners drops their hold on the configuration view.
        view2131297276.setOnClickListener(null);
        view2131297276 = null;
        view2131296801.setOnClickListener(null);
        view2131296801 = null;
        view2131296854.setOnClickListener(null);
        view2131296854 = null;
        view2131296853.setOnClickListener(null);
        view2131296853 = null;
    }
}
