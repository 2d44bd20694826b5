/*
 * Turns the integer code stored for a learner into an enum constant and back, so callers persist
 * getIntValue() and switch on the constant.
 */
package com.cylelix.lom.data.types;

/**
 * Learner.openBadgesStatus: 0 disabled (the migration's default), 1 enabled, 2 expired. Unknown
 * codes give DISABLED.
 */
public enum OpenBadgesStatus {
    DISABLED(0),
    ENABLED(1),
    EXPIRED(2);

    private int intValue;

    OpenBadgesStatus(final int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Linear scan over the three constants: 2 returns EXPIRED, while 5 matches none and falls
     * through.
     */
    public static OpenBadgesStatus fromInteger(final int value) {
        for (final OpenBadgesStatus status : values()) {
            if (status.intValue == value) {
                return status;
            }
        }
        return DISABLED;
    }
}
