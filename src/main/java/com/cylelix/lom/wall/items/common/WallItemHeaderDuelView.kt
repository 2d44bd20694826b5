/*
 * Builds a horizontal header row for a duel wall item. The constructor inflates a fixed layout
 * into this view and styles its two text views once. bind then fills the avatar, the title and an
 * optional message, and draws the caller's icon, tinted, over a left-to-right two-color gradient.
 * Child views are looked up by id on every call rather than cached, so bind can be called again on
 * the same view.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.AvatarLettersView

class WallItemHeaderDuelView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Inflating attaches the layout's children to this view, so the findViewById calls that
        // follow only find views after this step.
        inflate(context, R.layout.view_wall_item_header_duel, this)
        findViewById<TextView>(R.id.authorView).style("wall.communications.header.author.text")
        findViewById<TextView>(R.id.descriptionView).style("wall.communications.header.date.text")
    }

    fun bind(avatar: String?, pictoResourceID: Int, letters: String, title: String, duelMessage: String) {
        findViewById<AvatarLettersView>(R.id.avatarView).bind(avatar, letters)
        findViewById<TextView>(R.id.authorView).text = title
        // An empty message hides the description with GONE, so it takes no space. Both branches
        // set visibility, so a reused view never keeps the state from an earlier bind.
        if (TextUtils.isEmpty(duelMessage)) {
            findViewById<TextView>(R.id.descriptionView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.descriptionView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.descriptionView).text = duelMessage
        }

        // Both colors are read from StyleManager on each bind, so a style change shows up the next
        // time the header is bound.
        val gradientDrawable: Drawable = DrawableUtils.getGradientDrawable(
            StyleManager.sharedInstance().colorForKey("wall.communications.duels.background1"),
            StyleManager.sharedInstance().colorForKey("wall.communications.duels.background2"),
            GradientDrawable.Orientation.LEFT_RIGHT,
            1
        )
        findViewById<SimpleDraweeView>(R.id.activityView).background = gradientDrawable

        // The icon comes from the caller's resource id and is tinted before it becomes the image,
        // drawn over the gradient background.
        val picto = ContextCompat.getDrawable(context, pictoResourceID)
        DrawableUtils.tintDrawable(picto, StyleManager.sharedInstance().colorForKey("wall.communications.duels.icon"))
        findViewById<SimpleDraweeView>(R.id.activityView).setImageDrawable(picto)
    }
}
