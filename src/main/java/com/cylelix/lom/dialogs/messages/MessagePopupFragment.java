/*
 * Shows a full-screen message popup. The caller stores the text and an optional image with
 * showMessage before the view is built, and onViewCreated renders them. A tap on the content area,
 * or a call to dismissMessage, closes it. The popupDisplayed flag is reset in onCreate and set
 * once the view is ready, so each display is dismissed at most once: the optional listener is
 * notified, then navigation goes back. Colors and the rounded content background come from the
 * shared StyleManager under "messagePopup" keys.
 */
package com.cylelix.lom.dialogs.messages;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class MessagePopupFragment extends AbstractFragment {
    protected @BindView(R.id.background_image_view) ImageView background;
    protected @BindView(R.id.content_layout) View contentView;
    protected @BindView(R.id.help_image_view) ImageView helpImageView;
    protected @BindView(R.id.message_text_view) TextView messageTextView;

    private String message;
    private Drawable image;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean popupDisplayed;

    public static MessagePopupFragment newInstance() {
        return new MessagePopupFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message_popup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupDisplayed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message is styled the same way in both branches. The image only decides whether the
        // help image is shown or removed from the layout with GONE. showMessage must run before
        // the view is created, because these fields are read only here.
        if (image != null) {
            TextViewExtensionsKt.styleWithParser(messageTextView, message, "messagePopup.text");
            helpImageView.setImageDrawable(image);
        } else {
            TextViewExtensionsKt.styleWithParser(messageTextView, message, "messagePopup.text");
            helpImageView.setVisibility(View.GONE);
        }
        // dismissMessage acts only from here on, so a dismissal requested before the view exists
        // is ignored.
        popupDisplayed = true;
    }

    @Override
    protected void configureStyle() {
        background.setBackgroundColor(StyleManager.sharedInstance().colorForKey("messagePopup.background"));

        // The radius style value is in dp and is converted to pixels for the current activity, so
        // the corners keep the same physical size across screen densities.
        int cornerRadius =
                Utils.INSTANCE.dpToPixel(getActivity(), StyleManager.sharedInstance().integerForKey("messagePopup.content.radius"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(StyleManager.sharedInstance().colorForKey("messagePopup.content.color"));
        drawable.setCornerRadius(cornerRadius);
        contentView.setBackground(drawable);

        messageTextView.setTextColor(StyleManager.sharedInstance().colorForKey("messagePopup.text"));
    }

    @OnClick(R.id.content_layout)
    protected void dismiss() {
        dismissMessage();
    }

    public void showMessage(String message, @Nullable Drawable image) {
        this.message = message;
        this.image = image;
    }

    public void dismissMessage() {
        // Blocks double dismissal, for example a tap followed by a call from code. Without it the
        // listener would fire twice and navigation would go back twice.
        if (!popupDisplayed) {
            return;
        }

        popupDisplayed = false;

        if (dismissListener != null) {
            // The listener receives null instead of a DialogInterface, so listeners must not rely
            // on their argument.
            dismissListener.onDismiss(null);
        }

        NavigationUtils.INSTANCE.goBack();
    }

    public void setDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
