/*
 * Builds a horizontal author header for wall items. The constructor inflates the layout, styles
 * the name and date views, and creates one date formatter from a localized short pattern. bind
 * sets the avatar letters and name, then writes an absolute date for items older than a week and a
 * capitalized relative time string for newer ones.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.views.AvatarLettersView

import java.text.SimpleDateFormat
import java.util.Locale

class WallItemHeaderView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val dateFormat: SimpleDateFormat

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.view_wall_item_header, this)
        findViewById<TextView>(R.id.authorNameView).style("wall.communications.header.author.text")
        findViewById<TextView>(R.id.dateView).style("wall.communications.header.date.text")
        // The pattern and default locale are fixed when the view is built, so later changes do not
        // reach an existing view.
        dateFormat = SimpleDateFormat("globals.dateFormatShort".localized(), Locale.getDefault())
    }

    fun bind(avatar: String?, authorName: String, date: Long) {
        // take(1) yields the first character, or an empty string for an empty name, so "marie"
        // gives "M".
        findViewById<AvatarLettersView>(R.id.avatarView).bind(avatar, authorName.take(1).toUpperCase())

        findViewById<TextView>(R.id.authorNameView).text = authorName
        val prettyDate: String
        // The date is passed as a Long, so the formatter treats it as epoch milliseconds. An item
        // two weeks old gets the short absolute pattern, and one from yesterday gets the relative
        // string with its first letter capitalized.
        prettyDate = if (DateUtils.isMoreThanAWeekOld(date)) {
            dateFormat.format(date)
        } else {
            StringUtils.capitalizeFirstLetter(LocalizationManager.getPrettyTimeString(date))
        }
        findViewById<TextView>(R.id.dateView).text = prettyDate
    }
}
