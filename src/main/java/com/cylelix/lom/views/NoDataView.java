/*
 * Lays out a centred vertical column of image, message and button, all built in code, with 24 dp
 * padding around it and half that above and below the message. One configure takes an image file
 * from the assets manager and leaves the button as it is. The other takes a drawable resource
 * tinted in one colour, an optional message style key and an optional button. Both send the
 * message through showMessage, which falls back to the empty state text style.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * What a screen shows when it has nothing to list: a picture, a message and, when given, a
 * button.
 */
public class NoDataView extends LinearLayout {

    private static final String DEFAULT_TEXT_STYLE = "emptyState.text";

    private final ImageView imageView;
    private final TextView messageTextView;
    private final Button button;

    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        final int padding = UIUtils.dpToPx(context, 24);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        messageTextView = new TextView(context);
        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageTextView.setPadding(0, padding / 2, 0, padding / 2);
        button = new Button(context);
        addView(imageView);
        addView(messageTextView);
        addView(button);
        // The button stays hidden until the resource-based configure gets a non-empty button
        // title; the file-based configure leaves its visibility untouched.
        button.setVisibility(GONE);
    }

    /**
     * With a picture file of the assets manager.
     */
    public void configure(String imageFile, String message, AssetsManager assetsManager) {
        imageView.setImageDrawable(assetsManager.imageForFile(imageFile));
        showMessage(message, null);
    }

    /**
     * With a drawable tinted by pictoColor, a message drawn in a style key (the empty state's
     * when null) and a button when it has a title.
     */
    public void configure(@DrawableRes int picto, String message, String buttonTitle, View.OnClickListener buttonAction, String messageStyleKey, int pictoColor) {
        imageView.setImageResource(picto);
        // SRC_IN keeps the picture's alpha and replaces its colours with pictoColor, so the picto
        // shows as a single-colour shape.
        imageView.setColorFilter(pictoColor, PorterDuff.Mode.SRC_IN);
        showMessage(message, messageStyleKey);
        button.setVisibility(TextUtils.isEmpty(buttonTitle) ? GONE : VISIBLE);
        StyleManager.sharedInstance().configureButton(button, buttonTitle, "emptyState.button");
        button.setOnClickListener(buttonAction);
    }

    private void showMessage(String message, String styleKey) {
        // A null key means the emptyState.text style; any other key is passed through as given.
        StyleManager.sharedInstance().configureTextView(messageTextView, styleKey == null ? DEFAULT_TEXT_STYLE : styleKey);
        messageTextView.setText(message);
    }
}
