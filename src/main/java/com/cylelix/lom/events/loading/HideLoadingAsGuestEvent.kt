package com.cylelix.lom.events.loading

/**
 * The guest account creation ended (successfully or not).
 */
class HideLoadingAsGuestEvent
