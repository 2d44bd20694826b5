/*
 * Dialog body that offers three choices, each posting an event on the default EventBus. Cancel
 * posts a dismiss, retry posts RetryNearableRangingEvent and the PIN-code button posts
 * PinCodeNearableEvent; what follows is up to subscribers. The view holds no state of its own.
 * configureStyle sets the styled, localized title, not-found caption and button labels. The dialog
 * icon is the beacon-missing Lottie animation.
 */
package com.cylelix.lom.dialogs.nearable;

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
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class NearableUnlockView extends LinearLayout implements DialogView {
    /**
     * Marker event with no data, posted when the PIN-code button is tapped.
     */
    public static class PinCodeNearableEvent {
    }

    /**
     * Marker event with no data, posted when the retry button is tapped.
     */
    public static class RetryNearableRangingEvent {
    }


    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.pincode_button) Button pinCodeButton;
    @BindView(R.id.retry_button) Button retryButton;
    @BindView(R.id.cancel_button) Button cancelButton;

    public NearableUnlockView(final Context context) {
        super(context);
        init(context);
    }

    public NearableUnlockView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearableUnlockView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // region Init
    private void init(final Context context) {
        // Inflates first so that ButterKnife finds the title, description and three buttons among
        // this view's children.
        inflate(context, R.layout.view_nearable_dialog_unlock, this);
        ButterKnife.bind(this);
    }

    @Override
    public void notifyIsShown() {
    }
    // endregion

    // region Style
    public void configureStyle(final String languageCode) {
        final StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        // The title reuses the approach-beacon title of the ranging view, while the caption uses
        // the beacons-not-found text.
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("NearableUnlockViewController.approachDeviceNearBeacon.title", languageCode)));
        descriptionTextView.setText(LocalizationManager.localizedString("NearableUnlockViewController.beaconsNotFound.caption", languageCode));

        // All three buttons share the popup.button style and differ only in their upper-cased
        // labels.
        styleManager.configureButton(pinCodeButton, StringUtils.toUpperCase(LocalizationManager.localizedString("NearableUnlockViewController.pincode.button.title", languageCode)), "popup.button", true);
        styleManager.configureButton(retryButton, StringUtils.toUpperCase(LocalizationManager.localizedString("globals.retry", languageCode)), "popup.button", true);
        styleManager.configureButton(cancelButton, StringUtils.toUpperCase(LocalizationManager.localizedString("globals.cancel", languageCode)), "popup.button", true);
    }
    // endregion

    // region Buttons
    @OnClick(R.id.cancel_button)
    public void onCancelButtonClick() {
        // Cancel dismisses through the same event that the ranging view's button posts.
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    @OnClick(R.id.retry_button)
    public void onRetryButtonClick() {
        EventBus.getDefault().post(new RetryNearableRangingEvent());
    }

    @OnClick(R.id.pincode_button)
    public void onPinCodeButtonClick() {
        EventBus.getDefault().post(new PinCodeNearableEvent());
    }
    // endregion

    // region Dialog View
    @Override
    public Drawable getIconDrawable() {
        // As in the ranging view, the icon is given only as the Lottie resource below; the other
        // getters return null or -1.
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_beacon_missing;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }
    // endregion
}
