/*
 * Shows the end screen of an ordinary sequence. configureStyle paints a rounded, colored panel
 * behind the message and styles the button and title. configure then sets the button label, the
 * check image and an optional coaching background before filling the texts. The description
 * depends on whether any unlocked, not-completed coaching remains in the default Realm. The title
 * uses the sequence's completion title when it is non-empty, and a localized caption otherwise.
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
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class CardEndDefaultView extends CardEndView {

    @BindView(R.id.card_check_image_view) protected ImageView checkCardImageView;
    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;
    @BindView(R.id.block_message_layout) protected LinearLayout blockMessageLayout;

    @BindView(R.id.back_button) protected Button backButton;

    public CardEndDefaultView(Context context) {
        super(context);
    }

    public CardEndDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is stored in dp in the style configuration and converted to pixels for this
        // device before use.
        float cornerRadius = Utils.INSTANCE.dpToPixel(getContext().getApplicationContext(), styleManager.integerForKey("sequence.end.support.background.radius"));
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(styleManager.colorForKey("sequence.end.support.background"));
        // A new drawable is built on each call, so this view gets its own shape.
        blockMessageLayout.setBackground(gradientDrawable);

        styleManager.configureButton(backButton, "sequence.end.button");
        styleManager.configureTextView(titleTextView, "sequence.end.caption.text", "title");
    }

    @Override
    protected void configure() {
        super.configure();
        
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());
        backButton.setText(LocalizationManager.localizedString("globals.continue", trainingLanguage));
        checkCardImageView.setImageDrawable(assetsManager.imageForFile("ui/cards/card_check.png"));
        // Without a coaching, no background image is loaded and backgroundImageView keeps whatever
        // it showed.
        if(sequence.getCoaching()!=null){
            AssetsManager.Companion.forTraining(sequence.getTraining()).setImageFromFileFresco(sequence.getCoaching().getImage(),backgroundImageView);
        }
        refreshCompletionMessage();
    }


    private void refreshCompletionMessage(){
        String descriptionMessage;
        // Only the number of matching coachings is needed, with false passed as the flag; it
        // decides which description to show.
        long count = Coaching.unlockedNonCompletedCoachingsQuery(false, RealmManager.sharedInstance().getDefaultRealm()).count();
        // While coachings remain (a non-zero count), the sequence's completion text is used as it
        // is, with no localized fallback.
        if (count != 0) {
            descriptionMessage = sequence.getSequenceCompletion();
        }
        else {
            // When none remain, the localized all-coachings message is the default, replaced by
            // the sequence's completion text if that is non-empty; for example, a count of 0 and
            // empty text gives the localized message.
            descriptionMessage = LocalizationManager.localizedString("HomeViewController.allCoachingsCompletion.message", trainingLanguage);
            if(!TextUtils.isEmpty(sequence.getSequenceCompletion()))
                descriptionMessage = sequence.getSequenceCompletion();
        }
        // The text goes through the style parser, so markup in the message is rendered with the
        // given style key.
        TextViewExtensionsKt.styleWithParser(descriptionTextView, descriptionMessage, "sequence.end.text", styleManager);

        String titleMessage;
        titleMessage= TextUtils.isEmpty(sequence.getSequenceCompletionTitle()) ? LocalizationManager.localizedString("SequenceEndViewController.sequenceEnd.caption", trainingLanguage):sequence.getSequenceCompletionTitle();
        TextViewExtensionsKt.styleWithParser(titleTextView, titleMessage, "sequence.end.caption.text", styleManager);

    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        // Uses the back behavior this class inherits, since it does not override back.
        back();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default_end;
    }
}
