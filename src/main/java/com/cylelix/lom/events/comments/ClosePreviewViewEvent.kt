package com.cylelix.lom.events.comments

/**
 * Event called when the user discards the link preview of the comment being written
 */
class ClosePreviewViewEvent
