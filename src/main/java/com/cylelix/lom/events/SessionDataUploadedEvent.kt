package com.cylelix.lom.events

/**
 * The pending sessions were sent to the server, or failed to be.
 */
class SessionDataUploadedEvent(val success: Boolean)
