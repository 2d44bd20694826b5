package com.cylelix.lom.events.comments

/**
 * Event called when the user asks for the comments above the loaded page
 */
class SeePreviousCommentsEvent
