package com.cylelix.lom.events.comments

/**
 * Event called when the user leaves the comment edit mode
 */
class CloseEditModeEvent
