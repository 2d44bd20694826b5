/*
 * Shows one row of the mention suggestions. A row holds either a user, shown with an avatar with
 * initials and a display name, or a placeholder with a pictogram and a localized message for an
 * error or a description. The constructor inflates the layout and sets the text style, the link
 * colour, the horizontal orientation and the padding once. The error and description binds both go
 * through generatePlaceholder and differ only in their icon and message key. A user bind does not
 * clear a placeholder image left on the avatar by an earlier bind.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.drawable.ScalingUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionDescriptionType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionErrorType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser

class MentionItem : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LinearLayout.inflate(context, getLayout(), this)
        configureStyle()
        orientation = HORIZONTAL
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    private fun configureStyle() {
        val commentTextView = findViewById<TextView>(R.id.mentionTextView)
        commentTextView.style("wall.comments.input.mentions.item.text")
        findViewById<TextView>(R.id.mentionTextView).setLinkTextColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.text.color"))
    }

    /**
     * Initials come from the first name, last name and login, while the text shows displayName.
     */
    fun bindWithMentionedUser(mentionUser: MentionUser) {
        val avatarUrl: String? = ServerURLBuilder.getImageDownloadUrl(mentionUser.avatar)
        findViewById<AvatarLettersView>(R.id.avatarView).bind(avatarUrl,
                Learner.getInitials(mentionUser.firstname, mentionUser.lastname, mentionUser.login),
                AssetsManager.sharedInstance())
        findViewById<TextView>(R.id.mentionTextView).text = mentionUser.displayName
    }

    /**
     * errorMessage is used as a localization key and resolved through localized() before display.
     */
    fun bindWithError(mentionError: MentionErrorType) {
        generatePlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_ghost_icon),
                mentionError.errorMessage.localized())
    }
    
    fun bindWithDescription(mentionDescription: MentionDescriptionType) {
        generatePlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_comment_dots_light),
                mentionDescription.descriptionMessage.localized())
    }
    
    /**
     * Builds a two-layer drawable: a round background in the picto background colour, with the
     * tinted pictogram above it. It is set as the placeholder image of the avatar's Fresco
     * hierarchy with CENTER_CROP scaling.
     */
    private fun generatePlaceholder(picto: Drawable?, message: String) {
        val colorKey = "wall.comments.input.mentions.item.picto.background"
        val shapeDrawable = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey(colorKey))
        // The pictogram is tinted in place before it is wrapped, so the inset layer draws the
        // tinted icon.
        DrawableUtils.tintDrawable(picto, StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.item.picto.color"))
        // The single-value InsetDrawable constructor applies the same inset, here 160dp converted
        // to pixels, on all four sides.
        val leftBottom = InsetDrawable(picto, UIUtils.dpToPx(context, 160f))
        findViewById<TextView>(R.id.mentionTextView).text = message
        findViewById<AvatarLettersView>(R.id.avatarView).hierarchy
                .setPlaceholderImage(LayerDrawable(arrayOf(shapeDrawable, leftBottom)), ScalingUtils.ScaleType.CENTER_CROP)
    }

    private fun getLayout(): Int {
        return R.layout.view_mentions_item
    }
}
