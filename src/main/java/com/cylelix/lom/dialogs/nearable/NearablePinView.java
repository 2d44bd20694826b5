/*
 * Static PIN-code fallback page of the nearable dialog: a title, a caption and two buttons, whose
 * texts and styles come from configureStyle. The view never calls its host directly. Its buttons
 * post on the default EventBus: a DismissEvent for cancel and a
 * NearableUnlockView.PinCodeNearableEvent for the action, which NearableDialogFragment answers by
 * dismissing and pushing the PIN lock screen. For the dialog icon it reports the beacon Lottie
 * animation.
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

public class NearablePinView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.no_button)
    Button cancelButton;

    @BindView(R.id.yes_button)
    Button actionButton;

    public NearablePinView(Context context) {
        super(context);
        init(context);
    }

    public NearablePinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearablePinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only inflates and binds; texts and styles stay unset until configureStyle is called with a
     * language code, as NearableDialogFragment does right after construction.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_nearable_dialog_pin, this);
        ButterKnife.bind(this);
    }

    public void configureStyle(String languageCode) {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        // The title is upper-cased, while the caption is shown as localized.
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("NearableNoBluetoothViewController.pincode.title", languageCode)));
        descriptionTextView.setText(LocalizationManager.localizedString("NearableNoBluetoothViewController.pincode.caption", languageCode));

        // Both buttons get their upper-cased labels through configureButton with the shared popup
        // button style.
        styleManager.configureButton(actionButton,
                StringUtils.toUpperCase(LocalizationManager.localizedString("NearableUnlockViewController.pincode.button.title", languageCode)),
                "popup.button",
                true
                                    );
        styleManager.configureButton(cancelButton,
                StringUtils.toUpperCase(LocalizationManager.localizedString("globals.cancel", languageCode)),
                "popup.button",
                true
                                    );
    }

    @OnClick(R.id.no_button)
    public void onCancelButtonClick() {
        // The view does not close itself; closing depends on a subscriber to DismissEvent.
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    @OnClick(R.id.yes_button)
    public void onActionButtonClick() {
        // Reuses the options page's event, so the fragment handles it the same way; the fragment
        // accepts it only when the displayed child is at least PAGE_OPTIONS, which this page (2)
        // meets.
        EventBus.getDefault().post(new NearableUnlockView.PinCodeNearableEvent());
    }

    /**
     * Showing the page needs no extra work.
     */
    @Override
    public void notifyIsShown() {

    }

    @Override
    public int getIconVectorResourceID() {
        // -1 means no vector icon; with isLottie true, the fixed beacon animation is used.
        return -1;
    }

    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_beacon;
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
