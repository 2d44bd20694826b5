package com.cylelix.lom.events.comments.mentions

/**
 * Event called when the user types the mention trigger ("@") while commenting
 */
class CommentMentionBeginEvent
