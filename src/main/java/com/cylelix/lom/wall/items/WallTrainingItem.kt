/*
 * Shows a training communication as a wall card with a banner image, a title and a description,
 * built on AbstractWallItem. configureStyle sets the text styles, a square bordered card, and the
 * image's aspect ratio and placeholder colours. bind fills in the title, cover image and
 * description for each message. Each override calls its super version first, so the base setup
 * runs before these changes.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wall.items.common.AbstractWallItem
import kotlinx.android.synthetic.main.view_wall_training_item.view.*

class WallTrainingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : AbstractWallItem(context, attrs, defStyleAttr) {

    override fun configureStyle() {
        super.configureStyle()

        titleView.style("wall.communications.title.text")
        descriptionView.style("wall.communications.description.text")
        itemContentView.setCornerRadius(0)
        itemContentView.showBorder(true)
        itemContentView.configureBorder(1, StyleManager.sharedInstance().colorForKey("wall.communications.border"))

        // The banner aspect ratio is a float dimension resource, read through TypedValue with
        // references resolved, so it can differ between resource configurations.
        val outValue : TypedValue = TypedValue()
        resources.getValue(R.dimen.fresco_training_banner_ratio, outValue, true)
        val imageRatio = outValue.float

        imageView.configure(imageRatio, R.drawable.ic_no_image, styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
    }

    override fun bind(message: Communication)  {
        super.bind(message)
        val realm = RealmManager.sharedInstance().defaultRealm
        // The title comes from the message resolved against the default Realm, while the
        // description further down uses the plain getTitle value.
        val title = message.getDisplayedTitle(realm)

        titleView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(title), "wall.communications.title.text")

        val imageUrl = Communication.getImageCoverForCommunication(message)

        imageView.setImage(AssetsManager.sharedInstance(), imageUrl)

        val description = message.getTitle()
        descriptionView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(description), "wall.communications.description.text")

        // This is called after the description text is set, so it acts on the final styled
        // content.
        descriptionView.setMaxLinesToEllipsize()

    }

    override fun getLayout(): Int {
        return R.layout.view_wall_training_item
    }


}
