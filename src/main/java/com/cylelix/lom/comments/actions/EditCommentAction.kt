/*
 * Menu action available only on comments that are not moderated and whose author uid matches the
 * current learner's uid. Choosing it posts an EditCommentEvent carrying the comment, null and the
 * row position on the default EventBus for a subscriber to handle.
 */
package com.cylelix.lom.comments.actions

import android.content.Context
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.response.social.Comment
import org.greenrobot.eventbus.EventBus

/**
 * Puts the learner's own comment in the input for editing.
 */
class EditCommentAction : CommentAction {
    override fun getLocalizable(comment: Comment) = "wall.comment.actions.edit".localized()

    override fun isEnable(comment: Comment) = !comment.moderated && comment.author.uid == Learner.currentLearner()?.uid

    override fun execute(context: Context, comment: Comment, position: Int) {
        EventBus.getDefault().post(EditCommentEvent(comment, null, position))
    }
}
