/*
 * Renders one wall comment as a vertical layout: the author's avatar and name, the message or a
 * moderation notice, at most one attachment, and a footer. The constructor inflates the layout and
 * applies text styles and padding once. bind() then fills every part for a given comment and
 * stores that comment in a lateinit field, which the private helpers and the media click handler
 * read. Because bind() resets the avatar size, text, background and media container each time, one
 * view can be rebound to another comment.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.comments.CommentsFooterView
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.lom.wsTom.services.response.social.Comment

class CommentItem : LinearLayout {

    /**
     * Assigned only in bind(); reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var comment: Comment

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LinearLayout.inflate(context, getLayout(), this)
        configureStyle()

        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        setPadding(horizontalPadding,
                resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding),
                horizontalPadding,
                resources.getDimensionPixelSize(R.dimen.wall_comment_bottom_padding))

        // Turning off clipping of children and of padding lets child views draw past their own
        // bounds and into this view's padding area.
        clipChildren = false
        clipToPadding = false
    }

    private fun configureStyle() {
       val authorNameTextView = findViewById<TextView>(R.id.authorNameView)
        authorNameTextView.style("wall.comments.items.author.text")
        val commentTextView = findViewById<TextView>(R.id.commentTextView)
        commentTextView.style("wall.comments.items.content.text")
        findViewById<TextView>(R.id.commentTextView).setLinkTextColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.link.link"))
    }

    /**
     * Runs findViewById on every access rather than caching the view.
     */
    val commentTextView get() = findViewById<TextView>(R.id.commentTextView)

    fun bind(comment: Comment) {
        this.comment = comment

        // Sub-comments get the smaller avatar size. The same dimension is applied to both width
        // and height, so the avatar stays square.
        val dimensionId = if (comment.isSubComment)
            R.dimen.wall_comment_mini_avatar_size
        else
            R.dimen.wall_comment_avatar_size
        findViewById<AvatarLettersView>(R.id.avatarView).layoutParams.height = resources.getDimensionPixelSize(dimensionId)
        findViewById<AvatarLettersView>(R.id.avatarView).layoutParams.width = resources.getDimensionPixelSize(dimensionId)

        val avatarUrl = ServerURLBuilder.getImageDownloadUrl(comment.author.avatar)

        findViewById<AvatarLettersView>(R.id.avatarView).bind(
                avatarUrl,
                Learner.getInitials(comment.author.firstname, comment.author.lastname, comment.author.displayName),
                AssetsManager.sharedInstance()
        )

        // A missing first or last name is handed to the template as an empty string.
        val params = HashMap<String, String>()
        params.put("FIRST_NAME", comment.author.firstname ?: "")
        params.put("LAST_NAME", comment.author.lastname ?: "")

        // The shown name comes from a localized template filled with FIRST_NAME and LAST_NAME. The
        // author's displayName is only used for the avatar initials.
        findViewById<TextView>(R.id.authorNameView).text = "globals.userDisplayName".localized(params)
        // Both branches set the background colour and the text. This keeps a reused view from
        // showing the previous comment's moderated or regular look.
        if (comment.moderated)
            bindModerated()
        else
            bindRegular()

        addMedia()
        
        findViewById<CommentsFooterView>(R.id.footerView).bind(comment)
    }

    private fun addMedia() {
        // Old media views are cleared first, so rebinding never stacks attachments from earlier
        // comments.
        findViewById<FrameLayout>(R.id.mediaView).removeAllViews()

        if (comment.attachments.isNotEmpty()) {
            findViewById<FrameLayout>(R.id.mediaView).visibility = View.VISIBLE
            // Only the first attachment is shown, and any others are ignored. With two image
            // attachments, only the first gets a view.
            val attache =  comment.attachments.first()
            val data = MediaData.createMediaFromAttachment(attache)

            // When no MediaData can be created from the attachment, the container that was just
            // made visible is hidden again.
            if (data == null)
                findViewById<FrameLayout>(R.id.mediaView).visibility = View.GONE
            else {
                findViewById<FrameLayout>(R.id.mediaView).addView(data.createView(context))
                findViewById<FrameLayout>(R.id.mediaView).setOnClickListener {
                    MediaData.generateClickAction(context, attache)
                }
            }

        }
        else {
            findViewById<FrameLayout>(R.id.mediaView).visibility = View.GONE
        }
    }

    private fun getLayout(): Int {
        return R.layout.view_comment_item
    }

    private fun bindRegular() {
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.background.default"))
        // The !! throws NullPointerException if a non-moderated comment has a null message.
        findViewById<TextView>(R.id.commentTextView).styleWithParser(comment.message!!, "wall.comments.input.message.text")
    }

    private fun bindModerated() {
        findViewById<TextView>(R.id.commentTextView).styleWithParser("wall.comment.moderated".localized(), "wall.comments.items.moderated.text")
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.background.selected"))
    }
}
