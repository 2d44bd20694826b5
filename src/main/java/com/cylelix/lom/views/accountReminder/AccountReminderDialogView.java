/*
 * Builds, in code, a card of fixed 400 dp width centred in a full-size frame. The card holds a
 * message naming the current learner, a continue button that posts an AccountReminderEvent with
 * false on the default EventBus, and a logout button that opens the login manager's logout dialog.
 * setBlurredView then puts a shrunken snapshot of another view behind the card as this frame's
 * background.
 */
package com.cylelix.lom.views.accountReminder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.events.accountReminder.AccountReminderEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Shown over the blurred screen of a shared tablet that comes back after a while: it tells whose
 * account is open and lets the user go on with it or log out.
 */
public class AccountReminderDialogView extends FrameLayout {

    /** The screen behind is drawn at this fraction of its size, then stretched: that blurs it. */
    private static final int BLUR_DOWNSCALE = 8;

    public AccountReminderDialogView(Context context) {
        super(context);
        // Consuming clicks keeps touches from reaching the views beneath the overlay, including
        // taps outside the card.
        setClickable(true);
        final StyleManager styleManager = StyleManager.sharedInstance();
        final int padding = UIUtils.dpToPx(context, 24);

        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(styleManager.colorForKey("popup.background"));

        final TextView messageTextView = new TextView(context);
        styleManager.configureTextView(messageTextView, "popup.description.text");
        final Learner learner = Learner.currentLearner();
        messageTextView.setText(LocalizationManager.localizedStringWithPlaceholders("AccountReminderViewController.message",
                Collections.singletonMap("NAME", learner == null ? "" : learner.getFullName())));
        content.addView(messageTextView);

        final Button continueButton = new Button(context);
        styleManager.configureButton(continueButton, LocalizationManager.localizedString("globals.continue"), "popup.button");
        continueButton.setOnClickListener(view -> EventBus.getDefault().post(new AccountReminderEvent(false)));
        content.addView(continueButton);

        final Button logoutButton = new Button(context);
        styleManager.configureButton(logoutButton, LocalizationManager.localizedString("SettingsViewController.logout.button"), "popup.button", true);
        // The view's context is cast to Activity, so this view must be created with an Activity
        // context.
        logoutButton.setOnClickListener(view -> LoginManager.showLogoutDialog((Activity) getContext()));
        content.addView(logoutButton);

        addView(content, new LayoutParams(UIUtils.dpToPx(context, 400), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows a blurred picture of the view behind as this view's background.
     */
    public void setBlurredView(ViewGroup view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // Each side is divided by 8 and kept at least 1 pixel, since a bitmap cannot have a zero
        // side. A 1080 x 1920 view gives a 135 x 240 bitmap, and a 5 pixel wide view a 1 pixel
        // wide bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth() / BLUR_DOWNSCALE), Math.max(1, view.getHeight() / BLUR_DOWNSCALE), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The canvas is scaled by the same 1/8, so the whole view fits into the small bitmap when
        // drawn.
        canvas.scale(1f / BLUR_DOWNSCALE, 1f / BLUR_DOWNSCALE);
        view.draw(canvas);
        final BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        // Filtering smooths the pixels when the small bitmap is stretched to fill this view, which
        // gives the blur.
        background.setFilterBitmap(true);
        setBackground(background);
    }
}
