package com.cylelix.lom.comments.actions

import android.content.Context
import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * An entry of a comment's long-press menu.
 */
interface CommentAction {
    fun getLocalizable(comment: Comment): String

    fun isEnable(comment: Comment): Boolean

    fun execute(context: Context, comment: Comment, position: Int)
}
