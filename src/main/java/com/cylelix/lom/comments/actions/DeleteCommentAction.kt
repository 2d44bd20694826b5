/*
 * Menu action available only on comments whose author uid matches the current learner's uid.
 * Choosing it posts a DeleteCommentEvent for the comment on the default EventBus and does nothing
 * else.
 */
package com.cylelix.lom.comments.actions

import android.content.Context
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.response.social.Comment
import org.greenrobot.eventbus.EventBus

/**
 * Deletes the learner's own comment.
 */
class DeleteCommentAction : CommentAction {
    override fun getLocalizable(comment: Comment) = "wall.comment.actions.delete".localized()

    override fun isEnable(comment: Comment) = comment.author.uid == Learner.currentLearner()?.uid

    override fun execute(context: Context, comment: Comment, position: Int) {
        EventBus.getDefault().post(DeleteCommentEvent(comment))
    }
}
