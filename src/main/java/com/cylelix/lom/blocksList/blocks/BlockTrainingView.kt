/*
 * Renders a training block as a bordered card with a ratio-constrained banner image, a title, a
 * description and an "open" label. The configure entry point runs the base setup, then
 * configureStyle, then bind. The training is looked up by ID only when the card is tapped. If the
 * lookup finds nothing, an alert is shown instead of navigating.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.views.RoundedCornerLinearLayout

class BlockTrainingView(context: Context) : BlockItemView(context) {

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        // The base configuration runs first, and this view's styling and data are applied after
        // it.
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)
        configureStyle()
        bind(block)
    }

    private fun configureStyle() {
        findViewById<TextView>(R.id.titleView).style("blocks.training.title.text")
        findViewById<TextView>(R.id.descriptionView).style("blocks.training.content.text")
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).apply {
            // Gives the card square corners and a border of width 1 in the training border color.
            setCornerRadius(0)
            showBorder(true)
            configureBorder(1, StyleManager.sharedInstance().colorForKey("blocks.training.border"))
        }

        // Ratio image
        val indicatorHeightRatio = TypedValue()
        resources.getValue(R.dimen.fresco_training_banner_ratio, indicatorHeightRatio, true)
        val indicatorDefaultRatio = indicatorHeightRatio.float
        val errorDrawable = styleManager.colorForKey("training.image.picto")
        val errorDrawableBackground = styleManager.colorForKey("training.image.background")
        // Passes the image view that ratio, a no-image drawable, and the picto and background
        // colors it uses when no image is shown.
        findViewById<RatioPlaceholderImageView>(R.id.imageView).configure(indicatorDefaultRatio, R.drawable.ic_no_image, errorDrawable, errorDrawableBackground)
    }

    private fun bind(block: BlockInterface) {
        val title = block.text
        val description = block.trainingDescription()
        val trainingID = block.trainingID()
        val image = block.image

        // Image load
        findViewById<RatioPlaceholderImageView>(R.id.imageView).setImage(AssetsManager.sharedInstance(), image)
        // Labels
        findViewById<TextView>(R.id.titleView).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(title), "blocks.training.title.text")
        findViewById<TextView>(R.id.descriptionView).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(description), "blocks.training.content.text")
        findViewById<TextView>(R.id.descriptionView).setMaxLinesToEllipsize()
        findViewById<TextView>(R.id.buttonView).styleWithParser("${"globals.open".localized()} >", "blocks.training.openButton.text")

        // Actions
        findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {
            // The ID captured at bind time is resolved again on every tap, so the result reflects
            // the entities known at that moment. A null lookup result stays null through the cast.
            val training = EntitiesFactory.entityForUID("Training", trainingID) as Training?
            if (training == null) {
                AlertsUtils.alertInfo("MessagesViewController.trainingMessages.noAccess.caption".localized())
            } else {
                NavigationUtils.showTraining(context, training)
            }
        }
    }
}
