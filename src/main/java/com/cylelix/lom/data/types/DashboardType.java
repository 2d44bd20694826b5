package com.cylelix.lom.data.types;

import com.cylelix.lom.dashboard.about.AboutFragment;
import com.cylelix.lom.dashboard.contact.ContactFragment;
import com.cylelix.lom.dashboard.dashboardText.DashboardTextFragment;
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment;

/**
 * An entry of the settings' dashboard list (application configuration "dashboard"): the page a
 * fragment class shows (its static newInstance() makes it), or the terms of service and the help
 * address, which the settings open themselves. Unknown strings give TEXT.
 */
public enum DashboardType {
    ABOUT("about", "OptionsListViewController.about.button", AboutFragment.class),
    CONTACT("contact", "OptionsListViewController.contact.button", ContactFragment.class),
    DISCLAIMER("disclaimer", "OptionsListViewController.disclaimer.button", DisclaimerFragment.class),
    TEXT("text", "OptionsListViewController.text.button", DashboardTextFragment.class),
    TOS("tos", "OptionsListViewController.tos.button", null),
    HELP("help", "OptionsListViewController.help.button", null);

    private String value;
    private String localizableKey;
    private Class<?> fragmentClass;

    DashboardType(final String value, final String localizableKey, final Class<?> fragmentClass) {
        this.value = value;
        this.localizableKey = localizableKey;
        this.fragmentClass = fragmentClass;
    }

    public static DashboardType fromString(final String value) {
        for (final DashboardType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return TEXT;
    }

    public String getValue() {
        return value;
    }

    public String getLocalizableKey() {
        return localizableKey;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
