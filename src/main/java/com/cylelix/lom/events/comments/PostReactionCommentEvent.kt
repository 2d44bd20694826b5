package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Event called when the user reacts to a comment ("Like")
 */
class PostReactionCommentEvent(val comment: Comment, val reactionType: String)
