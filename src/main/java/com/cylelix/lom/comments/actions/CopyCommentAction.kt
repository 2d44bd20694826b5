/*
 * Copies a comment's message to the clipboard as plain text, shows a confirmation alert and
 * records a "CommentCopied" analytics event; the action is enabled for every comment.
 */
package com.cylelix.lom.comments.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.response.social.Comment

class CopyCommentAction : CommentAction {
    override fun getLocalizable(comment: Comment) = "wall.comment.actions.copy".localized()

    override fun isEnable(comment: Comment) = true

    override fun execute(context: Context, comment: Comment, position: Int) {
        // The message is parsed into a Spanned and then turned back into a String, so the clip
        // holds the text as displayed with its styling spans dropped.
        val spanned = MarkupParser.spannedString(null, comment.message)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("comment_copy", spanned.toString())
        clipboard.setPrimaryClip(clip)
        AlertsUtils.alertInfo("alert.copyToClipboard".localized())
        EventsTrackingManager.sharedInstance().trackEvent("CommentCopied", "Social", null, false)
    }
}
