package com.cylelix.lom.data.types;

/**
 * A standard coaching is a step of the training path; a toolbox coaching groups free-access
 * sequences by toolbox categories. Null or unknown strings give STANDARD.
 */
public enum CoachingType {
    STANDARD("standard"),
    TOOLBOX("toolbox");

    private String value;

    CoachingType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static CoachingType fromString(final String value) {
        return TOOLBOX.value.equals(value) ? TOOLBOX : STANDARD;
    }
}
