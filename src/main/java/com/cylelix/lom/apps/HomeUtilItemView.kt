/*
 * Shows one entry of the apps grid as a circular image with a title, filled from a loosely typed
 * map. The init block inflates the layout and applies the style keys once. configureWithMap then
 * sets the title and picks one image source, preferring a server image path over a picto URL.
 */
package com.cylelix.lom.apps

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.facebook.drawee.generic.RoundingParams
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.style
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.FrescoUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.BaseRippleView
import kotlinx.android.synthetic.main.view_home_util_item.view.*

class HomeUtilItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : BaseRippleView(context, attrs, defStyleAttr) {

    // Inflation has to come before the style calls, because the synthetic accessors look up
    // children of this view.
    init {
        inflate(context, R.layout.view_home_util_item, this)
        val styleManager = StyleManager.sharedInstance()

        viewHomeUtilItemTitle.style("apps.items.text")
        // The circle overlay is painted in the apps background color, so it blends with whatever
        // is drawn behind the item.
        val rp = RoundingParams.asCircle().setOverlayColor(StyleManager.sharedInstance().colorForKey("apps.background"))
        viewHomeUtilItemImage.hierarchy.apply {
            roundingParams = rp
        }
        FrescoUtils.configurePlaceholderAndBackgroundForApps(viewHomeUtilItemImage, styleManager)
    }

    // The title text is always replaced, but the image is left as it was when neither key gives a
    // usable string.
    fun configureWithMap(data: Map<String, Any?>) {
        viewHomeUtilItemTitle.text = ValuesUtils.stringFromObject(data[ITEM_TITLE_KEY])

        val downloadPartialUrl = ValuesUtils.stringFromObject(data[ITEM_IMAGE_KEY])
        val pictoImageUrl = ValuesUtils.stringFromObject(data[ITEM_PICTO_KEY])

        // A non-empty image path takes priority even if the URL built from it is empty, and in
        // that case the picto is not tried.
        if (!downloadPartialUrl.isNullOrEmpty()) {
            val downloadUrl = ServerURLBuilder.getImageDownloadUrl(ValuesUtils.stringFromObject(data[ITEM_IMAGE_KEY]))

            if (!TextUtils.isEmpty(downloadUrl)) {
                AssetsManager.sharedInstance().setImageFromFileFresco(downloadUrl, viewHomeUtilItemImage)
            }
        }
        else if (!pictoImageUrl.isNullOrEmpty()) {
            AssetsManager.sharedInstance().setImageFromFileFresco(pictoImageUrl, viewHomeUtilItemImage)
        }
    }

    companion object {
        private const val ITEM_TITLE_KEY = "title"
        private const val ITEM_IMAGE_KEY = "image"
        private const val ITEM_PICTO_KEY = "picto"
    }
}
