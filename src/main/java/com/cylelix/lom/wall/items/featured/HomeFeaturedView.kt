/*
 * Shows a featured communication as a vertical, clickable wall card. The init block styles the
 * banner, footer and cover image, then registers the card as its own click listener. bind stores
 * the communication, writes the resolved title and cover, and shows either a video play logo or
 * the image placeholder. A click opens the stored communication. The layout and footerView come
 * from AbstractWallItem through getLayout.
 */
package com.cylelix.lom.wall.items.featured

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.wall.items.common.AbstractWallItem

class HomeFeaturedView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractWallItem(context, attrs, defStyleAttr), View.OnClickListener {
    //region Properties
    var communication: Communication? = null
        /**
         * Only bind assigns this. It stays null until the first bind, so a click before then does
         * nothing.
         */
        private set
    //endregion

    //region Initialization
    init {
        orientation = VERTICAL
        // This runs after the AbstractWallItem constructor, so the views that configureStyle looks
        // up must already be in the hierarchy by then.
        configureStyle()
        setOnClickListener(this)
    }
    //endregion

    //region AbstractWallItem
    override fun getLayout(): Int {
        return R.layout.view_home_featured
    }

    override fun configureStyle() {
        val wallBackground = StyleManager.sharedInstance().colorForKey("wall.featured.title.background")
        findViewById<TextView>(R.id.homeFeaturedBannerView).setBackgroundColor(wallBackground)
        // The footer uses the same background color as the banner, so the two form one colored
        // block.
        footerView.setBackgroundColor(wallBackground)
        findViewById<TextView>(R.id.homeFeaturedBannerView).style("wall.featured.title.text")
        findViewById<HeaderImageView>(R.id.homeFeaturedImageView).configure(R.dimen.fresco_training_banner_ratio, R.dimen.wall_list_communication_padding)
    }

    override fun bind(message: Communication) {
        // The superclass binding runs before this card stores the communication and fills its own
        // views.
        super.bind(message)
        communication = message
        footerView.layoutParams.height = resources.getDimensionPixelSize(R.dimen.wall_footer_actionButton_size)
        // Placeholders in the title are resolved before display rather than shown raw.
        findViewById<TextView>(R.id.homeFeaturedBannerView).text = StringUtils.resolvedStringPlaceholdersInContent(message.getTitle())
        val imageFeatured = Communication.getImageFeaturedForCommunication(message)
        // A communication without a featured image name clears the cover, so a rebound card keeps
        // no earlier image.
        findViewById<HeaderImageView>(R.id.homeFeaturedImageView).setCover(AssetsManager.sharedInstance(), imageFeatured)

        // Both branches set the logo and the placeholder, so a card rebound from video to another
        // type loses its play logo, and the reverse also holds.
        if (WallItemType.VIDEO == message.communicationType()) {
            val videoPlayerDrawable = DrawableUtils.getVideoPlayerDrawable(context, R.drawable.ic_player_video)
            findViewById<ImageView>(R.id.homeFeaturedPlayLogoView).setImageDrawable(videoPlayerDrawable)

            findViewById<HeaderImageView>(R.id.homeFeaturedImageView).showPlaceholder(false)
        } else {
            findViewById<ImageView>(R.id.homeFeaturedPlayLogoView).setImageDrawable(null)
            findViewById<HeaderImageView>(R.id.homeFeaturedImageView).showPlaceholder(true)
        }
        footerView.removeViewsCount()
    }
    //endregion

    //region View.OnClickListener
    override fun onClick(v: View) {
        communication?.let {
            // The communication stored by the last bind is passed, so the card opens what it
            // currently shows.
            NavigationUtils.showCommunications(context, it, 0)
        }
    }
    //endregion
}
