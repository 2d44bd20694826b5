/*
 * Stacks two text views vertically, both built in code. bind styles them from the shared style
 * manager's alignment keys before setting their text, so the styling is reapplied on every bind.
 * The subtitle is removed from the layout when null or empty; the title is shown whatever its
 * value.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A title with a subtitle under it, as on top of a category or a training.
 */
public class HeaderView extends LinearLayout {

    private final TextView titleTextView;
    private final TextView subtitleTextView;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleTextView = new TextView(context);
        subtitleTextView = new TextView(context);
        addView(titleTextView);
        addView(subtitleTextView);
    }

    /**
     * An empty subtitle is hidden.
     */
    public void bind(String title, String subtitle) {
        final StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.styleAlignForTextView(titleTextView, "header.title.text");
        styleManager.styleAlignForTextView(subtitleTextView, "header.subtitle.text");
        titleTextView.setText(title);
        subtitleTextView.setText(subtitle);
        // GONE rather than INVISIBLE, so an absent subtitle takes no space under the title;
        // TextUtils.isEmpty treats null as empty.
        subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }
}
