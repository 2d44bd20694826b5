/*
 * Shows the summary row for a comment's replies: the last replier's avatar and a localized
 * sentence that names them in bold and, when there is more than one reply, counts the others. The
 * constructor inflates the layout, sets the padding and orientation, and installs a click listener
 * that opens the replies list of the summarized comment. That listener reads the lateinit summary,
 * so bind() must run before the row can be tapped. Otherwise a tap throws
 * UninitializedPropertyAccessException.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.views.AvatarLettersView

class RepliesSummaryItem : LinearLayout {

    /**
     * Set only in bind(). The click listener reads it when the row is tapped.
     */
    private lateinit var repliesSummary: RepliesSummary

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LinearLayout.inflate(context, getLayout(), this)
        configureStyle()
        configureClickListener()
    }

    private fun configureStyle() {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
        setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding)
        orientation = HORIZONTAL
    }

    private fun configureClickListener() {
        setOnClickListener { NavigationUtils.showRepliesList(repliesSummary.comment) }
    }

    private fun getLayout(): Int {
        return R.layout.view_replies_summary
    }

    fun bind(repliesSummary: RepliesSummary) {
        this.repliesSummary = repliesSummary
        val avatarUrl: String? = ServerURLBuilder.getImageDownloadUrl(repliesSummary.lastReplier.avatar)
        findViewById<AvatarLettersView>(R.id.avatarView).bind(avatarUrl,
                Learner.getInitials(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname, repliesSummary.lastReplier.displayName),
                AssetsManager.sharedInstance())
        // Example: with number 5, the "many" template gets NUMBER "4", the count of replies
        // besides the last replier's. A number of 1, or 0, uses the "one" template with only NAME.
        val messageKey = if (repliesSummary.number > 1) {
            // The complete name is wrapped in <b> tags, and the resulting text is passed to
            // styleWithParser rather than set as plain text.
            val params = hashMapOf<String, String>(
                    "NAME" to "<b>${Learner.getCompleteName(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname)}</b>",
                    "NUMBER" to (repliesSummary.number - 1).toString()
            )
            "wall.comment.replies.many".localized(params)
        } else {
            "wall.comment.replies.one".localized(hashMapOf<String, String>(
                    "NAME" to "<b>${Learner.getCompleteName(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname)}</b>"
            ))
        }
        // The styled text is applied to contentTextView using the replies text style key.
        findViewById<TextView>(R.id.contentTextView).styleWithParser(messageKey, "wall.comments.items.replies.text")
    }
}
