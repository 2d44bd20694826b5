/*
 * Builds one alert screen for the dialog container: a title, a styled message and up to two
 * buttons, plus optional icon data that the container reads through DialogView to draw its picto.
 * Setters only store values, either resolving localization keys through LocalizationManager or, in
 * the *Text variants, taking literal text. Nothing reaches the views until configure() runs, and
 * that call then shows or hides each part, so later setter calls need another configure.
 */
package com.cylelix.lom.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

@SuppressWarnings("unused")
public class AlertDialogView extends LinearLayout implements DialogView {

    /**
     * Icon fields use -1 and null to mean absent. AbstractDialogContainerFragment checks them in
     * the order Lottie, static path, vector, drawable.
     */
    protected int iconResLottie = -1;
    protected int iconResVector = -1;
    protected String iconStaticPath = null;
    protected Drawable iconDrawable = null;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView messageTextView;

    @BindView(R.id.no_button)
    Button negativeButton;

    @BindView(R.id.spacer)
    View spacerView;

    @BindView(R.id.yes_button)
    Button positiveButton;

    /**
     * Null until a setter runs. A null or empty title or caption hides its view in configure.
     */
    protected String title = null;
    protected String message = null;
    protected String positiveCaption = null;
    protected OnClickListener positiveAction = null;
    protected String negativeCaption = null;
    protected OnClickListener negativeAction = null;

    /*
     * Init
     */

    public AlertDialogView(Context context) {
        super(context);
        init(context);
    }

    public AlertDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlertDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Binding must come before configureStyle, which styles the bound views. All three
     * constructors route through here.
     */
    protected void init(Context context) {
        inflate(context, R.layout.view_dialog_alert, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(messageTextView, "popup.description.text");
        styleManager.configureButton(positiveButton, "", "popup.button", true);
        styleManager.configureButton(negativeButton, "", "popup.button", true);
    }

    /*
     * Setters
     */

    public void setIconResLottie(int iconResLottie) {
        this.iconResLottie = iconResLottie;
    }

    public void setIconResVector(int resIdIcon) {
        this.iconResVector = resIdIcon;
    }

    public void setIconStaticPath(String iconStaticPath) {
        this.iconStaticPath = iconStaticPath;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setTitle(final String key) {
        // The key is resolved once, when this setter runs, not when configure shows the title.
        this.title = LocalizationManager.localizedString(key);
    }

    public void setTitle(final String key, final String originForHash) {
        this.title = LocalizationManager.localizedString(key, originForHash);
    }

    public void setTitleText(final String title) {
        this.title = title;
    }

    public void setMessage(final String key){ this.message = LocalizationManager.localizedString(key);}

    public void setMessage(final String key, final String originForHash){ this.message = LocalizationManager.localizedString(key, originForHash);}

    public void setMessageText(final String message){ this.message = message;}

    public void setPositive(final String key){
        this.positiveCaption = LocalizationManager.localizedString(key);
    }

    public void setPositive(final String key, final String originForHash){
        this.positiveCaption = LocalizationManager.localizedString(key, originForHash);
    }

    public void setPositiveText(final String text) {
        this.positiveCaption = text;
    }

    public void setPositiveAction(final OnClickListener action){
        this.positiveAction = action;
    }

    public void setNegative(final String key) {
        this.negativeCaption = LocalizationManager.localizedString(key);
    }

    public void setNegative(final String key, final String originForHash) {
        this.negativeCaption = LocalizationManager.localizedString(key, originForHash);
    }

    public void setNegativeText(final String text) {
        this.negativeCaption = text;
    }

    public void setNegativeAction(final OnClickListener action) {
        this.negativeAction = action;
    }

    /*
     * Configuration
     */

    public void configure() {
        // Can be called again after values change, because each part is set to visible or gone
        // every time.
        configureTitle();
        configureMessage();
        configureNegativeButton();
        configurePositiveButton();
    }

    protected void configureTitle() {
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(GONE);
        } else {
            titleTextView.setVisibility(VISIBLE);
            // Titles and captions are shown upper-cased through StringUtils, whatever the case of
            // the source string.
            titleTextView.setText(StringUtils.toUpperCase(title));
        }
    }

    protected void configureMessage() {
        // Unlike the title, the message view is never hidden here; the text goes through
        // styleWithParser with the description style key.
        TextViewExtensionsKt.styleWithParser(messageTextView, message, "popup.description.text");
    }

    protected void configureNegativeButton() {
        if (TextUtils.isEmpty(negativeCaption)) {
            // The spacer is shown and hidden together with the negative button.
            spacerView.setVisibility(GONE);
            negativeButton.setVisibility(GONE);
        } else {
            spacerView.setVisibility(VISIBLE);
            negativeButton.setVisibility(VISIBLE);
            negativeButton.setText(StringUtils.toUpperCase(negativeCaption));
            // Uses the action stored at the time configure runs; a later setNegativeAction takes
            // effect only after another configure.
            negativeButton.setOnClickListener(negativeAction);
        }
    }

    protected void configurePositiveButton() {
        // Only the positive caption controls this button; it has no effect on the spacer.
        if (TextUtils.isEmpty(positiveCaption)) {
            positiveButton.setVisibility(GONE);
        } else {
            positiveButton.setVisibility(VISIBLE);
            positiveButton.setText(StringUtils.toUpperCase(positiveCaption));
            positiveButton.setOnClickListener(positiveAction);
        }
    }

    /*
     * DialogView management
     */

    @Override
    public int getIconLottieResourceID() {
        return this.iconResLottie;
    }

    @Override
    public int getIconVectorResourceID() {
        return this.iconResVector;
    }

    @Override
    public String getIconStaticPath() {
        return this.iconStaticPath;
    }

    @Override
    public Drawable getIconDrawable() {
        return this.iconDrawable;
    }

    @Override
    public boolean isLottie() {
        // True once a Lottie resource is set, which matches the first choice the container makes
        // when drawing the picto.
        return this.iconResLottie != -1;
    }

    @Override
    public void notifyIsShown() {

    }
}
