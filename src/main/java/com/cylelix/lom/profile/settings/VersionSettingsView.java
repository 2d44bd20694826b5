/*
 * A read-only settings row that assembles a multi-line version caption in configure and shows it
 * in the title view, styled as caption text rather than as an item title.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;

import com.cylelix.lom.BuildType;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VersionSettingsView extends AbstractSettingsView {
    public VersionSettingsView(Context context) {
        super(context);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        styleManager.configureTextView(titleTextView, "settings.caption.text");
    }

    public void configure() {
        // The first line starts with the app name resource and two fixed values in parentheses.
        // The current training's version is appended only when multi-training is off, followed by
        // a fixed version suffix.
        String version = String.format(Locale.getDefault(), "%1$s (%2$s - %3$s)",
                getContext().getString(R.string.app_name_override),
                "3.2.1",
                13);

        if (!ConfigurationManager.get().getMultiTrainings()) {
            version += " - "+ Training.currentTraining().getVersion();
        }
        version += " - Version 19.7.9";
        // Ad hoc builds get an extra line with the localized expiration caption, whose
        // EXPIRATION_DATE placeholder is filled from AppConfig's dlcDate; other build types skip
        // it.
        if (BuildType.currentBuildType() == BuildType.ADHOC) {
            version += "\n";

            Map<String, String> map = new HashMap<>();
            map.put("EXPIRATION_DATE", AppConfig.sharedInstance().dlcDate());
            version += LocalizationManager.localizedStringWithPlaceholders("ContactViewController.expirationDate.caption", map);

        }

        if (!ConfigurationManager.get().getHideCyleLixCopyright()) {
            version += "\n"+LocalizationManager.localizedString("SettingsViewController.version");
        }

        titleTextView.setText(version);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_version;
    }
}
