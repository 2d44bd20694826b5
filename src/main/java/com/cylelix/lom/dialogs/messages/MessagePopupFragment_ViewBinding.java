/*
 * Fills MessagePopupFragment's four view fields from an inflated layout and routes clicks on the
 * content view to the fragment's dismiss method. unbind reverses this, and may be called only
 * once. Each lookup is required, so a missing view id fails at bind time, with the quoted field
 * description in the error.
 */
package com.cylelix.lom.dialogs.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class MessagePopupFragment_ViewBinding implements Unbinder {
    private MessagePopupFragment target;

    private View view2131296504;

    @UiThread
    public MessagePopupFragment_ViewBinding(final MessagePopupFragment target, View source) {
        this.target = target;

        View view;
        target.background = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'background'", ImageView.class);
        // The content view is both a field and a click target. It is also kept in a separate field
        // so unbind can detach its listener after the fragment's field has been cleared.
        view = Utils.findRequiredView(source, R.id.content_layout, "field 'contentView' and method 'dismiss'");
        target.contentView = view;
        view2131296504 = view;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
        // fast double tap reaches dismiss only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismiss();
            }
        });
        target.helpImageView = Utils.findRequiredViewAsType(source, R.id.help_image_view, "field 'helpImageView'", ImageView.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessagePopupFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.background = null;
        target.contentView = null;
        target.helpImageView = null;
        target.messageTextView = null;

        // Removing the listener drops the anonymous listener's hold on the fragment.
        view2131296504.setOnClickListener(null);
        view2131296504 = null;
    }
}
