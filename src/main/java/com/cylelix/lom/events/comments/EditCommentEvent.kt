package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Event called when the user starts editing a comment (newMessage null) or sends the edited message
 */
class EditCommentEvent(val comment: Comment, val newMessage: String?, val position: Int)
