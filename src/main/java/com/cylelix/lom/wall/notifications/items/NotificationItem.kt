/*
 * Builds the list row for one wall notification. The constructor inflates the row's layout into
 * itself, applies the static styling and sets the padding. bind then fills the avatar, title, date
 * and type icon from a Notification and applies a read/unread background. The configure helpers
 * all read the notification stored by bind, so bind must run before any of them. Every row shares
 * one date formatter that is held in the companion object.
 */
package com.cylelix.lom.wall.notifications.items

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.cylelix.framework.utils.DateUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification

import io.realm.internal.android.ISO8601Utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationItem(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager: StyleManager = StyleManager.sharedInstance()
    /**
     * This is assigned only in bind. configureTitle, configureDate and configureType read it, so
     * calling any of them before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var notification: Notification

    companion object {
        /**
         * The pattern is read once, when the class is first initialized. Every row shares this one
         * formatter, and it keeps the locale that was current at that time.
         */
        private val simpleDateFormat = SimpleDateFormat(localized("globals.dateFormatShort"), Locale.getDefault())
    }

    init {
        // Passing this as the root attaches the inflated children to this row, so the findViewById
        // calls later in the class can find them.
        inflate(context, layout, this)
        configureStyle()
        val padding = resources.getDimensionPixelSize(R.dimen.wall_notification_horizontal_padding)
        val paddingVertical = resources.getDimensionPixelSize(R.dimen.wall_notification_vertical_padding)
        setPadding(padding, paddingVertical, padding, paddingVertical)
        // Turning off clipping lets children draw outside this row's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    private fun configureStyle() {
        findViewById<TextView>(R.id.notificationTitle).style("wall.notifications.items.title.text")
        val roundDrawable = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey("wall.notifications.type.background"))
        findViewById<ImageView>(R.id.notificationType).background = roundDrawable
    }

    private val layout: Int
        get() = R.layout.view_notifications_item

    fun bind(notification: Notification) {
        this.notification = notification
        // Only the first sender supplies the avatar. With no senders, the avatar gets an empty URL
        // and initials built from empty names.
        if(notification.senders.isNotEmpty()) {
            val author = notification.senders.first()
            val imageDownloadUrl = ServerURLBuilder.getImageDownloadUrl(author.avatar)
            findViewById<AvatarLettersView>(R.id.avatarView).bind(imageDownloadUrl, Learner.getInitials(author.firstname, author.lastname, author.displayName), AssetsManager.sharedInstance())
        }
        else {
            findViewById<AvatarLettersView>(R.id.avatarView).bind("", Learner.getInitials("", "", ""), AssetsManager.sharedInstance())
        }
        configureTitle()
        configureDate()
        configureType()
        val backgroundDrawable = DrawableUtils.getSelectedUnselectedDrawable(styleManager, "wall.notifications.items.background.read", "wall.notifications.items.background.unread")
        // An alpha of 20 out of 255 gives the background about 8% opacity.
        backgroundDrawable.alpha = 20
        background = backgroundDrawable
        // The selected state follows the read flag, and it picks which of the two style colors the
        // drawable shows.
        isSelected = notification.read
    }

    private fun configureType() {

        // Any type other than these three falls back to the like icon.
        val resource = when(notification.notificationType) {
            "Like" -> R.drawable.ic_wall_like
            "Reply" -> R.drawable.ic_wall_comment
            "Mention" -> R.drawable.ic_wall_mention
            else -> R.drawable.ic_wall_like
        }

        // create can return null. The safe call then skips the tint, and a null image is set,
        // which clears the icon.
        val drawable = VectorDrawableCompat.create(resources, resource, null)
        drawable?.setTint(styleManager.colorForKey("wall.notifications.type.picto"))
        findViewById<ImageView>(R.id.notificationType).setImageDrawable(drawable)
    }

    private fun configureTitle() {
        findViewById<TextView>(R.id.notificationTitle).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(notification.message), "wall.communications.title.text")
    }

    private fun configureDate() {
        // An empty creation date is treated as the current time, so the row then shows the
        // relative time for now.
        val time = if(notification.creationDate.isEmpty()) DateUtils.now().time else ISO8601Utils.parse(notification.creationDate, ParsePosition(0)).time
        // Older than a week: short date; otherwise a relative time
        val date = if(DateUtils.isMoreThanAWeekOld(time)) simpleDateFormat.format(time)
        else com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(LocalizationManager.getPrettyTimeString(time))
        findViewById<TextView>(R.id.notificationDate).text = date
        // Styling is applied after the text is set.
        findViewById<TextView>(R.id.notificationDate).style("wall.notifications.items.date.text")
    }

}
