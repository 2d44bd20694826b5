package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Kind of an unlock condition, from its "type" string: DEFAULT unlocks when the conditions listed
 * in its data (completed sequences or coachings) are met, DATE at a date, NEARABLE near a beacon,
 * PIN_CODE with a code, PURCHASE after buying, DEMO never (demo content), LIVE_SESSION when a live
 * session opens the activity. Null or unknown strings give DEFAULT.
 */
public enum UnlockConditionType {
    DEFAULT("default"),
    DATE("date"),
    NEARABLE("nearable"),
    PIN_CODE("pinCode"),
    PURCHASE("purchase"),
    DEMO("demo"),
    LIVE_SESSION("liveSession");

    private static Map<String, UnlockConditionType> typesMap = new HashMap<>();

    static {
        for (final UnlockConditionType type : UnlockConditionType.values()) {
            typesMap.put(type.getValue(), type);
        }
    }

    private String value;

    UnlockConditionType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static UnlockConditionType fromString(final String value) {
        UnlockConditionType type = value == null ? null : typesMap.get(value);
        return type == null ? DEFAULT : type;
    }
}
