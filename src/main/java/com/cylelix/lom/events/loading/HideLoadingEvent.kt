package com.cylelix.lom.events.loading

/**
 * Hides the loading overlay; errorMessage is a localization key shown afterwards.
 */
class HideLoadingEvent @JvmOverloads constructor(val errorMessage: String? = null)
