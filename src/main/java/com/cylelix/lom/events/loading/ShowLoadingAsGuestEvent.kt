package com.cylelix.lom.events.loading

/**
 * A guest account is being created.
 */
class ShowLoadingAsGuestEvent
