/*
 * Provides a badge dialog page asking the user whether to activate open badges. Construction
 * inflates the layout, binds views and sets styled text and yes/no buttons. configureWithBadge
 * then stores the badge, the fragment and whether the dialog came from settings. It also picks the
 * description from the current learner's open badges status. Yes records that the user was
 * notified, dismisses the dialog and opens the activation URL. No records the same flag and either
 * closes the dialog or moves the fragment's ViewFlipper to its next page. Outside settings, both
 * buttons write the notified flag to Realm.
 */
package com.cylelix.lom.dialogs.badges;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.openBadges.OpenBadgesManager;

public class BadgeDialogOpenBadgesView extends LinearLayout implements DialogView {

    protected Badge badge;
    protected BadgeDialogFragment fragment;
    /**
     * Read by updateShownStatus and onNoButtonClick; it decides whether the notified flag is saved
     * and whether No closes or flips.
     */
    protected boolean fromSettings;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.yes_button) Button yesButton;
    @BindView(R.id.no_button) Button noButton;

    public BadgeDialogOpenBadgesView(Context context) {
        super(context);
        init(context);
    }

    public BadgeDialogOpenBadgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeDialogOpenBadgesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_badge_dialog_open_badges, this);

        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("BadgePopupViewController.openBadges.title")));
        // Only a default: configureWithBadge replaces this text based on the learner's status.
        descriptionTextView.setText(LocalizationManager.localizedString("BadgePopupViewController.openBadges.activation.message"));

        styleManager.configureButton(yesButton, StringUtils.toUpperCase(LocalizationManager.localizedString("globals.yes")), "popup.button", true);
        styleManager.configureButton(noButton, StringUtils.toUpperCase(LocalizationManager.localizedString("globals.no")), "popup.button", true);
    }

    public void configureWithBadge(Badge badge, boolean fromSettings, BadgeDialogFragment fragment) {
        this.badge = badge;
        this.fragment = fragment;
        this.fromSettings = fromSettings;

        // Re-applies the same title that configureStyle already set.
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("BadgePopupViewController.openBadges.title")));

        // A DISABLED status gets the activation message; any other status gets the expiration
        // message.
        if (OpenBadgesStatus.fromInteger(Learner.currentLearner().getOpenBadgesStatus()) == OpenBadgesStatus.DISABLED) {
            descriptionTextView.setText(LocalizationManager.localizedString("BadgePopupViewController.openBadges.activation.message"));
        } else {
            descriptionTextView.setText(LocalizationManager.localizedString("BadgePopupViewController.openBadges.expiration.message"));
        }
    }

    /**
     * Skipped when opened from settings. Otherwise the learner is marked as notified inside a
     * Realm write transaction, since Realm only allows changes to managed objects inside one.
     */
    private void updateShownStatus() {
        if (!fromSettings) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            Learner.currentLearner().setUserNotifiedOfOpenBadgesSyncError(true);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }
    }

    @OnClick(R.id.yes_button)
    public void onYesButtonClick() {
        // The flag is saved before dismiss, so it is written even though the dialog goes away; the
        // URL is then opened with this view's context.
        updateShownStatus();
        fragment.dismiss();
        OpenBadgesManager.sharedInstance().showOpenBadgesActivationUrl(getContext());
    }

    @OnClick(R.id.no_button)
    public void onNoButtonClick() {
        updateShownStatus();
        // From settings, No simply closes. Otherwise the flipper shows its next child instead of
        // closing the dialog.
        if (fromSettings) {
            fragment.dismiss();
        } else {
            fragment.getViewFlipper().showNext();
        }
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
