/*
 * Offers a reply action that opens the replies list for the chosen comment.
 */
package com.cylelix.lom.comments.actions

import android.content.Context
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.services.response.social.Comment

class ReplyCommentAction : CommentAction {
    /**
     * Enabled only when the comment is not moderated and is neither a sub-comment nor a parent
     * comment.
     */
    override fun isEnable(comment: Comment) =  !comment.moderated && !comment.isSubComment && !comment.isParentComment

    override fun execute(context: Context, comment: Comment, position:Int) {
        NavigationUtils.showRepliesList(comment)
    }

    override fun getLocalizable(comment: Comment) = "wall.comment.actions.reply".localized()

}
