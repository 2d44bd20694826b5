/*
 * A plain settings button row on the shared button layout; setTitleKey localizes a key and uses it
 * as the title, which the profile fragment relies on for its dashboard buttons.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class SettingsView extends AbstractSettingsView {
    public SettingsView(Context context) {
        super(context);
    }

    public void setTitleKey(String titleKey) {
        this.setTitle(LocalizationManager.localizedString(titleKey));
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_button;
    }
}
