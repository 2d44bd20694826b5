package com.cylelix.lom.data.types;

/**
 * Statistic of the profile screen, named by the "type" of a ui.profile entry of the application
 * configuration. Unknown strings give UNKNOWN, which shows no column.
 */
public enum ProfileIndicatorType {
    TIME("time"),
    STUDIOUSNESS("studiousness"),
    COMPLETED_TRAININGS("completedTrainings"),
    TOTAL_POINTS("totalPoints"),
    TOTAL_PROGRESS("totalProgress"),
    METADATA("metadata"),
    UNKNOWN("unknown");

    private String value;

    ProfileIndicatorType(final String value) {
        this.value = value;
    }

    public static ProfileIndicatorType fromString(final String value) {
        for (final ProfileIndicatorType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
