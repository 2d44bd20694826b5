package com.cylelix.lom.profile;

/**
 * One statistic of the profile: its value as shown, whether it is a percentage, and its title.
 */
public class StatDescription {

    final String value;
    final boolean isPercent;
    final String title;

    public StatDescription(String value, String title) {
        this(value, false, title);
    }

    public StatDescription(String value, boolean isPercent, String title) {
        this.value = value;
        this.isPercent = isPercent;
        this.title = title;
    }
}
