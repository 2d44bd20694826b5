package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.utils.InputMentionsManager

/**
 * Event called when the mention state change (user entering $mentions)
 */
class CommentMentionStateChangedEvent(val state: InputMentionsManager.MentionState)
