package com.cylelix.lom.events.loading

/**
 * Shows the loading overlay with an optional, already localized message.
 */
class ShowLoadingEvent @JvmOverloads constructor(val message: String? = null)
