package com.cylelix.lom.data.types;

/**
 * What the install dialog does for its training: a first download or the update of an installed
 * version.
 */
public enum InstallDialogType {
    DOWNLOAD,
    UPDATE
}
