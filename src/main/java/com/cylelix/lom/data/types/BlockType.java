package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Kind of a content block, from the "type" string of its server map. Null or unknown strings give
 * TEXT.
 */
public enum BlockType {
    TEXT("text"),
    TITLE("title"),
    IMAGE("image"),
    TEXT_IMAGE("textImage"),
    VIDEO("video"),
    AUDIO("audio"),
    QUOTE("quote"),
    BANNER("banner"),
    GAP("gap"),
    BUTTON("button"),
    TRAINING("training");

    private static Map<String, BlockType> typesMap = new HashMap<>();

    static {
        for (final BlockType type : BlockType.values()) {
            typesMap.put(type.getValue(), type);
        }
    }

    private String value;

    BlockType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static BlockType fromString(final String value) {
        BlockType type = value == null ? null : typesMap.get(value);
        return type == null ? TEXT : type;
    }
}
