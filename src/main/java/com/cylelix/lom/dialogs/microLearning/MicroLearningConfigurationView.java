/*
 * Lets the user choose how often microlearning steps are generated for a training (every N days)
 * and whether weekends count, and previews the choice in a localized sentence. configure must be
 * called after construction. It seeds the period from the profiling when one is given, otherwise
 * from the training, and seeds the weekend switch from the training. The minus and plus buttons
 * and the switch each rebuild the preview through configurationUpdated. Validating writes both
 * settings into the training inside one Realm transaction, then refreshes the existing training
 * path or generates the first one. It then records activity and analytics events and finally calls
 * the positive listener.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class MicroLearningConfigurationView extends LinearLayout implements DialogView {
    private Training training;
    private SequenceProfiling profiling;
    /**
     * When false, configure hides the cancel button and its spacer.
     */
    private boolean allowCancel;
    /**
     * Click listeners for the buttons at the bottom of the view.
     * The first one is called when clicking on the positive button, and the second one for the negative button.
     */
    private OnClickListener positiveClickListener;
    private OnClickListener negativeClickListener;

    private String languageCode;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.result) TextView resultTextView;
    @BindView(R.id.yes_button) Button positiveButton;
    @BindView(R.id.no_button) Button negativeButton;
    @BindView(R.id.weekend_label) TextView weekendTextView;
    @BindView(R.id.weekend_switch) SwitchCompat weekendSwitch;
    @BindView(R.id.period_label) TextView periodTextView;
    @BindView(R.id.period_plus_button) Button periodPlusButton;
    @BindView(R.id.period_minus_button) Button periodMinusButton;
    @BindView(R.id.spacer) View spacer;


    /**
     * Number of days between generated steps. The minus button never takes it below 1, and the
     * plus button has no upper bound.
     */
    private int period;

    public MicroLearningConfigurationView(Context context) {
        super(context);
        init(context);
    }

    public MicroLearningConfigurationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicroLearningConfigurationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view itself and bound before configureStyle, which needs
     * the bound fields. All three constructors share this path.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_dialog_microlearning_configuration, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(resultTextView, "training.popup.title.text");
        styleManager.configureTextView(weekendTextView, "training.popup.option.text");
        styleManager.configureTextView(periodTextView, "training.popup.option.text");

        // The yes and no labels are left empty here because configure sets their localized texts
        // later.
        styleManager.configureButton(positiveButton, "", "popup.button", true);
        styleManager.configureButton(negativeButton, "", "popup.button", true);
        styleManager.configureButton(periodMinusButton, "-", "popup.button", true);
        styleManager.configureButton(periodPlusButton, "+", "popup.button", true);

        // Posting defers the 26sp size until the view's message queue runs, so it is applied after
        // the styling calls above.
        periodMinusButton.post(() -> {
            periodMinusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            periodPlusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        });

        DrawableUtils.tintSwitchCompat(weekendSwitch,
                styleManager.colorForKey("settings.items.switch.default"),
                styleManager.colorForKey("settings.items.switch.selected"));

        // Toggling only refreshes the preview. Nothing is saved until the user validates.
        weekendSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> configurationUpdated());
    }

    public void configure(Training training, SequenceProfiling profiling, boolean allowCancel, OnClickListener positiveClickListener, OnClickListener negativeClickListener) {
        this.training = training;
        this.profiling = profiling;
        this.allowCancel = allowCancel;

        this.positiveClickListener = positiveClickListener;
        this.negativeClickListener = negativeClickListener;

        languageCode = LocalizationManager.INSTANCE.getCurrentLanguageCode();

        // setChecked may fire the switch listener while period still holds its previous value. The
        // explicit configurationUpdated call below recomputes the preview once period is set.
        weekendSwitch.setChecked(training.isGenerateStepsDuringWeekEnd());

        // A profiling's period takes precedence over the training's own value.
        if (profiling == null) {
            period = training.getGeneratedStepsPeriod();
        } else {
            period = profiling.getGeneratedStepsPeriod();
        }

        periodTextView.setText(LocalizationManager.localizedString("MicroLearningPopupConfigViewController.period.caption", languageCode));
        weekendTextView.setText(LocalizationManager.localizedString("MicroLearningPopupConfigViewController.weekend.caption", languageCode));
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("MicroLearningPopupConfigViewController.title", languageCode)));

        configurationUpdated();

        negativeButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.cancel", languageCode)));
        positiveButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.validate", languageCode)));

        spacer.setVisibility(allowCancel ? VISIBLE : GONE);
        negativeButton.setVisibility(allowCancel ? VISIBLE : GONE);
    }

    /**
     * The period, the weekend flag and the training path work are all committed in a single
     * transaction. The activity event is recorded only after the commit.
     */
    private void updateTrainingConfigurationAndRegenerateTrainingPath() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();

        training.setGeneratedStepsPeriod(period);
        training.setGenerateStepsDuringWeekEnd(weekendSwitch.isChecked());

        // Read once, so the path branch and the event name chosen after the commit agree on which
        // case ran.
        boolean pathWasAlreadyGenerated = training.isTrainingPathGenerated();

        if (pathWasAlreadyGenerated) {
            // Update the existent training path with the new period.
            TrainingPathUtils.refreshTrainingAgendaWithUpdatedPeriod(training, realm);
        } else {
            // Generate the training path for the first time.
            TrainingPathUtils.generateInitialCourse(training, false);
        }

        realm.commitTransaction();

        if (pathWasAlreadyGenerated) {
            ActivitiesTracker.INSTANCE.insertUserTrainingPathUpdatedForEvent("training-updated", this.training);
        } else {
            ActivitiesTracker.INSTANCE.insertUserTrainingPathUpdatedForEvent("training-init", this.training);
        }
    }

    private void configurationUpdated() {
        String localizationKey;
        // Switch on selects the captions that include weekends, and off selects the
        // "ExceptWeekend" ones. Period 1 uses a fixed caption. Any other period fills STEP_PERIOD:
        // for example, period 3 with the switch on gives the "stepPeriodManyDays" caption with "3"
        // substituted.
        if (period == 1) {
            localizationKey = LocalizationManager.localizedString(weekendSwitch.isChecked() ? "MicroLearningPopupConfigViewController.stepPeriodOneDay.caption"
                                                                                            : "MicroLearningPopupConfigViewController.stepPeriodOneDayExceptWeekend.caption", languageCode);
        } else {
            localizationKey = weekendSwitch.isChecked() ? "MicroLearningPopupConfigViewController.stepPeriodManyDays.caption"
                                                        : "MicroLearningPopupConfigViewController.stepPeriodManyDaysExceptWeekend.caption";
            Map<String,String> placeholders = new HashMap<>();
            placeholders.put("STEP_PERIOD", String.valueOf(period));
            localizationKey = LocalizationManager.localizedStringWithPlaceholders(localizationKey, placeholders, languageCode);
        }

        // At this point localizationKey holds the final localized text, not a key.
        TextViewExtensionsKt.styleWithParser(resultTextView, localizationKey, "training.popup.light.text", StyleManager.sharedInstance(), "mediumText");
    }

    @OnClick(R.id.period_minus_button)
    public void onDecreasePeriodClick() {
        // Clamped at the floor: at period 1, a tap gives max(0, 1) = 1.
        period = Math.max(period - 1, 1);
        configurationUpdated();
    }

    @OnClick(R.id.period_plus_button)
    public void onIncreasePeriodClick() {
        period++;
        configurationUpdated();
    }

    @OnClick(R.id.yes_button)
    public void onValidateClick() {
        // Settings are persisted before the listener runs. In MicroLearningDialogFragment that
        // listener opens the result screen, which therefore sees the updated training.
        updateTrainingConfigurationAndRegenerateTrainingPath();

        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs("training", this.training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailTrainingPathChanged",
                                                          "Action",
                                                          attributes,
                                                          false);

        if (positiveClickListener != null) {
            positiveClickListener.onClick(positiveButton);
        }
    }

    @OnClick(R.id.no_button)
    public void onCancelClick() {
        if (negativeClickListener != null) {
            negativeClickListener.onClick(negativeButton);
        }
    }

    /**
     * Only the Lottie animation serves as the icon. isLottie returns true to select it, and the
     * other icon sources return null or -1.
     */
    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_micro_learning;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    @Override
    public void notifyIsShown() {

    }
}
