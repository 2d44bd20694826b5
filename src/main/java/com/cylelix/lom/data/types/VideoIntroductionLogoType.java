package com.cylelix.lom.data.types;

/**
 * Placement of the logo over the introduction video (style key videoIntroduction.logoStyle:
 * "top", "centered" or "animated"). Null or unknown strings give TOP.
 */
public enum VideoIntroductionLogoType {
    TOP("top"),
    CENTERED("centered"),
    ANIMATED("animated");

    private String value;

    VideoIntroductionLogoType(final String value) {
        this.value = value;
    }

    public static VideoIntroductionLogoType logoTypeFromString(final String value) {
        for (final VideoIntroductionLogoType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return TOP;
    }
}
