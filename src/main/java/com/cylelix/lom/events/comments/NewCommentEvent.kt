package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.model.MediaData

/**
 * Event called when the user sends a new comment
 */
class NewCommentEvent(val message: String?, val mediaData: MediaData?)
