/*
 * Shows the end card of a survey sequence: a styled title, a centered completion message, a check
 * image and, when the sequence has coaching, the coaching image as background, plus continue and
 * restart buttons. Styling and content are filled in two steps, configureStyle first for the
 * rounded message block and the buttons, then configure for text and images, both driven by
 * bind(Sequence) in the base class. Neither button navigates; each posts its own event on the
 * default EventBus, so the subscriber decides what completing or restarting the survey means.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class CardEndSurveyView extends CardEndView {

    @BindView(R.id.card_check_image_view)
    protected ImageView checkCardImageView;
    @BindView(R.id.title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.block_message_layout)
    protected LinearLayout blockMessageLayout;
    @BindView(R.id.validate_button)
    protected Button validateButton;
    @BindView(R.id.restart_button)
    protected Button restartButton;
    @BindView(R.id.description_text_view)
    protected TextView descriptionTextView;


    public CardEndSurveyView(Context context) {
        super(context);
    }

    public CardEndSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndSurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_survey_end;
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);

        // Stored again here; bind(Sequence) has already assigned this same instance before calling
        // this method.
        this.styleManager = styleManager;

        // Rounded, filled shape used as the background of the message block; a new drawable is
        // built on each call, so this view does not share it with others.
        GradientDrawable gradientDrawable = new GradientDrawable();

        // The radius comes from an integer style key in dp and is converted to pixels before it is
        // used as the corner radius.
        gradientDrawable.setCornerRadius(Utils.INSTANCE.dpToPixel(
                getContext().getApplicationContext(),
                styleManager.integerForKey("sequence.end.support.background.radius")
        ));

        gradientDrawable.setColor(styleManager.colorForKey("sequence.end.support.background"));

        blockMessageLayout.setBackground(gradientDrawable);
        // Both buttons use the same style key, so they look identical and differ only in their
        // labels.
        styleManager.configureButton(validateButton, "sequence.end.button");
        styleManager.configureButton(restartButton, "sequence.end.button");
        styleManager.configureTextView(titleTextView, "sequence.end.caption.text", "title");
    }

    @Override
    protected void configure() {
        // super.configure() must run first because it sets trainingLanguage from the sequence, and
        // every localizedString call below reads it.
        super.configure();

        // Assets are resolved per training, so the check image is loaded from the files of the
        // sequence's own training.
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());

        validateButton.setText(
                LocalizationManager.localizedString("globals.continue", trainingLanguage)
        );

        restartButton.setText(
                LocalizationManager.localizedString("SequenceSurveyViewController.restartButton.title", trainingLanguage)
        );


        // 1. The end title.


        String endTitle = TextUtils.isEmpty(sequence.getSequenceCompletionTitle())
                ? LocalizationManager.localizedString("SequenceEndViewController.sequenceEnd.caption", trainingLanguage)
                : sequence.getSequenceCompletionTitle();

        // The sequence's completion title wins; TextUtils.isEmpty treats null and an empty string
        // alike, and both fall back to the localized generic caption.
        TextViewExtensionsKt.styleWithParser(
                titleTextView, endTitle,
                "sequence.end.caption.text", styleManager
        );
        
        
        // 2. The end message.
        
        
        String message = "<center>" +
                (TextUtils.isEmpty(sequence.getSequenceCompletion()) ? LocalizationManager.localizedString("SequenceSurveyViewController.completion.message", trainingLanguage) : sequence.getSequenceCompletion()) +
         "</center>";

        // The message, custom or localized, follows the same fallback rule as the title and is
        // wrapped in center tags so the markup parser centers it.
        TextViewExtensionsKt.styleWithParser(
                descriptionTextView, message,
                "sequence.end.text", styleManager
        );
        
        
        // 3. The check image.
        
        
        checkCardImageView.setImageDrawable(
                assetsManager.imageForFile("ui/cards/card_check.png")
        );
        
        
        // 4. The coaching image.
        
        
        if (sequence.getCoaching() == null)
            return;

        // Without coaching the method returns just before this, and backgroundImageView keeps only
        // the color from configureStyle; otherwise the coaching image is loaded into it through
        // Fresco.
        AssetsManager.Companion.forTraining(sequence.getTraining()).setImageFromFileFresco(
                sequence.getCoaching().getImage(),
                backgroundImageView
        );
    }

    /**
     * Only posts SequenceSurveyCompletedEvent; the view itself stays on screen until a subscriber
     * reacts.
     */
    @OnClick(R.id.validate_button)
    public void onValidateClick() {
        EventBus.getDefault().post(new SequenceSurveyCompletedEvent());
    }

    @OnClick(R.id.restart_button)
    public void onRestartClick() {
        EventBus.getDefault().post(new SequenceSurveyRestartedEvent());
    }

    /**
     * Empty event types that subscribers tell apart by class alone. They are inner classes, so
     * each instance needs an enclosing view, which the click handlers supply.
     */
    public class SequenceSurveyCompletedEvent {}
    public class SequenceSurveyRestartedEvent {

    }
}
