/*
 * Builds the footer once in init from the view_wall_item_footer layout. A tinted comment icon is
 * put at the left of the count text, and the text style is applied. bind only rewrites the count,
 * so the same footer can be rebound for another communication, and removeViewsCount hides the
 * count.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager

/**
 * Bottom row of a wall item: how many comments the communication has.
 */
class WallItemFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.wall_list_communication_padding)
        // No top padding, because the footer sits right under the item's content; the sides and
        // bottom reuse the card padding.
        setPadding(padding, 0, padding, padding)
        inflate(context, R.layout.view_wall_item_footer, this)
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_wall_comment)
        DrawableUtils.tintDrawable(icon, StyleManager.sharedInstance().colorForKey("wall.communications.footer.icon.default"))
        // The icon goes at the start of the count text at its intrinsic size, so no separate image
        // view is needed.
        findViewById<TextView>(R.id.footerCommentsView).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        findViewById<TextView>(R.id.footerCommentsView).style("wall.communications.footer.default.text")
    }

    fun bind(communication: Communication) {
        // The count is shown as a bare number, for example 3 replies gives "3", with no label.
        findViewById<TextView>(R.id.footerCommentsView).text = communication.repliesCount.toString()
    }

    /**
     * Hides the counts, for items where the footer is only a band.
     */
    fun removeViewsCount() {
        findViewById<TextView>(R.id.footerCommentsView).visibility = View.GONE
    }
}
