package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.model.MediaData

/**
 * Event called when the user select a media while adding a comment
 */
class NewCommentMediaEvent(val mediaData: MediaData)
