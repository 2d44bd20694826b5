/*
 * A settings button row that, once configured, shows the restore icon and a localized caption and
 * forwards every tap to its Listener. ProfileSettingsFragment implements that Listener to start a
 * purchase restore.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class PurchasesSettingsView extends SettingsView {

    public interface Listener {
        void onRestorePurchasesClick();
    }

    private Listener listener;

    public PurchasesSettingsView(Context context) {
        super(context);
    }

    /**
     * The listener is read at click time, so setListener may follow configure; with no listener
     * set, taps do nothing.
     */
    public void configure() {
        this.setIcon("ui/profile/restore_inapp.png");
        this.setTitle(LocalizationManager.localizedString("SettingsViewController.restore.caption"));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRestorePurchasesClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_button;
    }
}
