package com.cylelix.lom.data.dataUpdate

/**
 * Download: a training not installed yet; Update: a newer version of an installed one.
 */
enum class UpdateType {
    Download, Update
}
