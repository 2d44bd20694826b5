/*
 * Connects a ContactFragment to the views of its inflated layout and wires the three button clicks
 * to the fragment's handler methods. The constructor looks up each required view by id, casts it
 * where a typed field needs one, assigns the fragment's fields, and keeps the three clickable
 * views so unbind can detach their listeners. unbind undoes this and may run only once per
 * binding.
 */
package com.cylelix.lom.dashboard.contact;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    private View contactButtonView;
    private View rateButtonView;
    private View shareButtonView;

    /**
     * Utils.findRequiredView fails with the given description if an id is missing from source, so
     * the layout must contain all eight ids; the description names the field and method each view
     * was meant for.
     */
    public ContactFragment_ViewBinding(final ContactFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fragment_about_contact_us_button, "field 'contactButton' and method 'contactButtonClick'");
        target.contactButton = Utils.castView(view, R.id.fragment_about_contact_us_button, "field 'contactButton'", Button.class);
        contactButtonView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling the
        // fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.contactButtonClick();
            }
        });
        target.contactGap = Utils.findRequiredView(source, R.id.fragment_about_view_gap_contact, "field 'contactGap'");
        view = Utils.findRequiredView(source, R.id.fragment_about_rate_button, "field 'rateButton' and method 'rateButtonClick'");
        target.rateButton = Utils.castView(view, R.id.fragment_about_rate_button, "field 'rateButton'", Button.class);
        rateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rateButtonClick();
            }
        });
        target.rateGap = Utils.findRequiredView(source, R.id.fragment_about_view_gap_rate, "field 'rateGap'");
        view = Utils.findRequiredView(source, R.id.fragment_about_share_button, "field 'shareButton' and method 'shareButtonClick'");
        target.shareButton = Utils.castView(view, R.id.fragment_about_share_button, "field 'shareButton'", Button.class);
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareButtonClick();
            }
        });
        target.shareGap = Utils.findRequiredView(source, R.id.fragment_about_view_gap_share, "field 'shareGap'");
        // These two views have no click handler, so each is looked up and cast in one call and not
        // kept for unbind.
        target.rocketImageView = Utils.findRequiredViewAsType(source, R.id.fragment_about_rocket_image_view, "field 'rocketImageView'", ImageView.class);
        target.blocksList = Utils.findRequiredViewAsType(source, R.id.blocks_list, "field 'blocksList'", BlocksList.class);
    }

    @Override
    public void unbind() {
        ContactFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.contactButton = null;
        target.contactGap = null;
        target.rateButton = null;
        target.rateGap = null;
        target.shareButton = null;
        target.shareGap = null;
        target.rocketImageView = null;
        target.blocksList = null;

        // Clearing the listeners means the button views no longer reach the fragment through the
        // anonymous listeners that capture target.
        contactButtonView.setOnClickListener(null);
        contactButtonView = null;
        rateButtonView.setOnClickListener(null);
        rateButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
    }
}
