package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Event called when the user deletes one of their comments
 */
class DeleteCommentEvent(val comment: Comment)
