/*
 * Provides a badge dialog page telling the user about open badges, with a single OK button.
 * Construction inflates the layout, binds the views and fills in styled, localized text. It hides
 * the spacer and the no button so only one action remains. configureWithBadge must be called
 * before the OK button is tapped, because the click handler dismisses the fragment passed there.
 * The DialogView icon methods describe a Lottie animation and return no drawable, path or vector
 * id.
 */
package com.cylelix.lom.dialogs.badges;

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
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class BadgeDialogOpenBadgesSecondView extends LinearLayout implements DialogView {
    /**
     * badge and fragment are both set by configureWithBadge; fragment stays null until then.
     */
    protected Badge badge;
    protected BadgeDialogFragment fragment;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.yes_button) Button yesButton;
    @BindView(R.id.no_button) Button noButton;
    @BindView(R.id.spacer) View spacer;

    public BadgeDialogOpenBadgesSecondView(Context context) {
        super(context);
        init(context);
    }

    public BadgeDialogOpenBadgesSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeDialogOpenBadgesSecondView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. Inflating first creates the children that ButterKnife.bind
     * looks up, and configureStyle runs after binding because it uses the bound fields.
     */
    private void init(Context context) {
        // Uses the same layout as BadgeDialogOpenBadgesView, which is why the no button and spacer
        // exist and are hidden below.
        inflate(context, R.layout.view_badge_dialog_open_badges, this);

        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        // The title and button label are upper-cased after localization, while the description
        // keeps its localized case.
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("BadgePopupViewController.openBadges.title")));
        descriptionTextView.setText(LocalizationManager.localizedString("BadgePopupViewController.openBadges.explication.message"));

        styleManager.configureButton(yesButton, StringUtils.toUpperCase(LocalizationManager.localizedString("globals.ok")), "popup.button", true);

        // Hiding the spacer together with the no button leaves the OK button alone on the row.
        spacer.setVisibility(GONE);
        noButton.setVisibility(GONE);
    }

    public void configureWithBadge(Badge badge, BadgeDialogFragment fragment) {
        this.badge = badge;
        this.fragment = fragment;
    }

    @OnClick(R.id.yes_button)
    public void onYesButtonClick() {
        // Needs configureWithBadge to have run first, or fragment is null here.
        fragment.dismiss();
    }

    @Override
    public void notifyIsShown() {
        // do nothing
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        // Returns -1 and null for the other icon sources; isLottie returns true, so the host is
        // pointed at the Lottie animation instead.
        return -1;
    }

    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_open_badges;
    }

    @Override
    public boolean isLottie() {
        return true;
    }
}
