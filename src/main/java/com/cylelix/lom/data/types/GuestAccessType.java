package com.cylelix.lom.data.types;

/**
 * Whether a training is shown to guests (VISIBLE) and whether they may download it (DOWNLOADABLE);
 * compared with Training.getGuestAccess() through getValue().
 */
public enum GuestAccessType {
    HIDDEN("hidden"),
    VISIBLE("visible"),
    DOWNLOADABLE("downloadable");

    private String value;

    GuestAccessType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
