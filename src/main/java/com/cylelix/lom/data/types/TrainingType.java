package com.cylelix.lom.data.types;

/**
 * Training.type: 0 a training of coachings and sequences, 1 a web content opened in the in-app
 * browser. Unknown codes give STANDARD.
 */
public enum TrainingType {
    STANDARD(0),
    WEB_CONTENT(1);

    private int intValue;

    TrainingType(final int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public static TrainingType fromInteger(final int value) {
        return value == WEB_CONTENT.intValue ? WEB_CONTENT : STANDARD;
    }
}
