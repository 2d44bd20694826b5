/*
 * Shows the result popup of a micro-learning schedule change: a title, a styled message and one or
 * two buttons, depending on whether push notifications are allowed. Construction inflates a shared
 * alert layout, binds its children and styles them. configure must be called next to set the
 * texts, the button visibility and the click callbacks. updateNotificationMessage later rewrites
 * only the message and reads the language from the stored training. The DialogView methods make
 * the host show a Lottie animation chosen by those two methods.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

public class MicroLearningResultView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView messageTextView;

    @BindView(R.id.yes_button)
    Button positiveButton;

    @BindView(R.id.no_button)
    Button negativeButton;

    @BindView(R.id.spacer)
    View spacerView;

    /**
     * Set by configure; updateNotificationMessage reads its language code, so calling that method
     * before configure dereferences null.
     */
    protected Training training;

    /**
     * Stays -1 until configure or updateNotificationMessage sets it, and getIconLottieResourceID
     * returns it as is, so a host that reads the icon before configure gets -1.
     */
    protected int lottieResID = -1;

    /**
     * Supplied by configure; either may be null, and then the matching button click does nothing.
     */
    protected View.OnClickListener positiveOnClickListener;
    protected View.OnClickListener negativeOnClickListener;

    public MicroLearningResultView(Context context) {
        super(context);
        init(context);
    }

    public MicroLearningResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicroLearningResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating into this view and binding must come before configureStyle, because it styles the
     * bound fields.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_dialog_alert, this);
        ButterKnife.bind(this);

        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(messageTextView, "popup.description.text");
        // The buttons get empty labels here; configure sets their text later.
        styleManager.configureButton(positiveButton, "", "popup.button", true);
        styleManager.configureButton(negativeButton, "", "popup.button", true);
    }

    public void configure(Training training, boolean pushNotificationsAuthorized, View.OnClickListener positiveOnClickListener, View.OnClickListener negativeOnClickListener) {
        this.training = training;
        this.positiveOnClickListener = positiveOnClickListener;
        this.negativeOnClickListener = negativeOnClickListener;

        // configure uses the app's current language, while updateNotificationMessage uses the
        // training's language.
        String languageCode = LocalizationManager.INSTANCE.getCurrentLanguageCode();
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("MicroLearningPopupResultViewController.title", languageCode)));

        String message;
        // With push allowed, only the continue button shows and the spacer is hidden. Without it,
        // both buttons and the spacer show, and the message names the settings app through the
        // SETTINGS_APP_NAME placeholder.
        if (pushNotificationsAuthorized) {
            lottieResID = R.raw.animation_micro_learning;
            message = LocalizationManager.localizedString("MicroLearningPopupResultViewController.scheduleUpdatedPush.message", languageCode);
            positiveButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.continue", languageCode)));
            spacerView.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
        } else {
            lottieResID = R.raw.animation_micro_learning;
            String appName = LocalizationManager.localizedString("globals.settings.appName", languageCode);
            Map<String, String> replacements = new HashMap<>();
            replacements.put("SETTINGS_APP_NAME", appName);
            message = LocalizationManager.localizedStringWithPlaceholders("MicroLearningPopupResultViewController.scheduleUpdatedNoPush.message", replacements, languageCode);
            positiveButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.continue", languageCode)));
            // The negative button reuses the settings app name as its label, upper-cased like the
            // other labels.
            negativeButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.settings.appName", languageCode)));
            spacerView.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
        // The message goes through styleWithParser with the popup description style rather than a
        // plain setText, unlike the title.
        TextViewExtensionsKt.styleWithParser(messageTextView,
                                             message,
                                             "popup.description.text",
                                             StyleManager.sharedInstance(),
                                             "mediumText");
    }

    /**
     * Rewrites only the message and the Lottie id. The title, buttons and spacer keep what
     * configure set, and configure must have run first so that training is not null.
     */
    public void updateNotificationMessage(boolean pushNotificationsAuthorized) {
        String languageCode = training.getCurrentLanguageCode();
        String message;
        if (pushNotificationsAuthorized) {
            lottieResID = R.raw.animation_micro_learning;
            message = LocalizationManager.localizedString("MicroLearningPopupResultViewController.scheduleUpdatedPush.message", languageCode);
        } else {
            lottieResID = R.raw.animation_micro_learning;
            String appName = LocalizationManager.localizedString("globals.settings.appName", languageCode);
            Map<String, String> replacements = new HashMap<>();
            replacements.put("SETTINGS_APP_NAME", appName);
            message = LocalizationManager.localizedStringWithPlaceholders("MicroLearningPopupResultViewController.scheduleUpdatedNoPush.message", replacements, languageCode);
        }
        TextViewExtensionsKt.styleWithParser(messageTextView,
                                             message,
                                             "popup.description.text",
                                             StyleManager.sharedInstance(),
                                             "mediumText");
    }

    @OnClick(R.id.yes_button)
    public void onPositiveButtonClick() {
        // The listener receives null instead of the clicked button, so callbacks must not rely on
        // their argument.
        if (positiveOnClickListener != null) {
            positiveOnClickListener.onClick(null);
        }
    }

    @OnClick(R.id.no_button)
    public void onNegativeButtonClick() {
        if (negativeOnClickListener != null) {
            negativeOnClickListener.onClick(null);
        }
    }

    /**
     * Showing the view needs no extra work.
     */
    @Override
    public void notifyIsShown() {}

    @Override
    public int getIconVectorResourceID() {
        // -1 means no vector icon; isLottie returns true, so the host takes the icon from
        // getIconLottieResourceID.
        return -1;
    }

    @Override
    public int getIconLottieResourceID() {
        return lottieResID;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

}
