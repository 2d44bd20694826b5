package com.cylelix.lom.data.types;

/**
 * Kind of a quiz duel communication: a challenge received, or the result of a finished duel.
 */
public enum EventDuelType {
    DUEL("duel"),
    RESULT("result");

    private String value;

    EventDuelType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for any other string, so that such duels show nothing.
     */
    public static EventDuelType fromString(final String value) {
        for (final EventDuelType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
