package com.cylelix.lom.data.types;

/**
 * Kind of a communication, from its "type" string. Unknown strings give UNKNOWN, which is not
 * displayed; null gives ARTICLE.
 */
public enum WallItemType {
    ARTICLE("article"),
    TRAINING("training"),
    LINK("link"),
    QUIZ_DUEL("quizDuel"),
    IMAGE("image"),
    VIDEO("video"),
    PUSH("push"),
    UNKNOWN("unknown");

    private String value;

    WallItemType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static WallItemType fromString(final String value) {
        if (value == null) {
            return ARTICLE;
        }
        for (final WallItemType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
