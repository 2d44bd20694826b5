/*
 * Shows a video communication as a wall card with a cover image, a play icon, a title and a
 * description. configureStyle sets the play drawable, the text styles, and the image ratio and
 * colours once. bind then sizes the image for the message, loads the cover and fills in the texts.
 * It hides any text view whose content is empty.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wall.items.common.AbstractWallItem
import kotlinx.android.synthetic.main.view_wall_video_item.view.*

class WallVideoItem @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0)
    : AbstractWallItem(context, attrs, defStyleAttr) {

    override fun configureStyle() {
        super.configureStyle()

        val drawableID : Int = R.drawable.ic_player_video
        var drawable = DrawableUtils.getVideoPlayerDrawable(context, drawableID)
        playLogoView.setImageDrawable(drawable)

        titleView.style("wall.communications.title.text")
        descriptionView.style("wall.communications.description.text")

        val outValue = TypedValue()
        resources.getValue(R.dimen.fresco_article_layout_left_right_banner_ratio, outValue, true);
        val ratio = outValue.float;
        // This passes -1 where the training item passes R.drawable.ic_no_image, and it uses the
        // same picto and background colour keys.
        imageView.configure(ratio,-1, styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
    }
    override fun bind(message: Communication) {
        super.bind(message)

        // The local cast shadows the synthetic imageView, so configureImageSize and setImage both
        // receive the RatioPlaceholderImageView type.
        val imageView : RatioPlaceholderImageView = imageView as RatioPlaceholderImageView
        configureImageSize(message, imageView)

        val imageUrl : String? = Communication.getImageCoverForCommunication(message)
        val description = Communication.getDescriptionForCommunication(message)
        imageView.setImage(AssetsManager.sharedInstance(), imageUrl)
        titleView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(message.title),"wall.communications.title.text")
        descriptionView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(description), "wall.communications.description.text")

        // TextUtils.isEmpty is true for both null and "", so a message with a null title has its
        // titleView hidden; the description is checked the same way.
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(message.title), titleView)
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(description), descriptionView)
    }

    override fun getLayout(): Int {
        return R.layout.view_wall_video_item
    }
}
