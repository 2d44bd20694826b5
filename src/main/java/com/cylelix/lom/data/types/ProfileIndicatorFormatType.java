package com.cylelix.lom.data.types;

/**
 * How a metadata statistic of the profile screen is shown ("format" of a ui.profile entry).
 * Unknown strings give UNKNOWN, shown as "-".
 */
public enum ProfileIndicatorFormatType {
    INT("int"),
    STRING("string"),
    UNKNOWN("unknown");

    private String value;

    ProfileIndicatorFormatType(final String value) {
        this.value = value;
    }

    public static ProfileIndicatorFormatType fromString(final String value) {
        for (final ProfileIndicatorFormatType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
