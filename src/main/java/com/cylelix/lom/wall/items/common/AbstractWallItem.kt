package com.cylelix.lom.wall.items.common

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView

/**
 * Base of the wall's communication cards: the author header, the subclass's layout, then the
 * footer. The style is applied once the views exist.
 */
abstract class AbstractWallItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), WallItemInterface {

    val styleManager: StyleManager = StyleManager.sharedInstance()
    val headerView = WallItemHeaderView(context)
    val footerView = WallItemFooterView(context)

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.wall_list_communication_padding)
        headerView.setPadding(padding, padding, padding, padding)
        addView(headerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        inflate(context, getLayout(), this)
        addView(footerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        configureStyle()
    }

    abstract fun getLayout(): Int

    open fun configureStyle() {
        setBackgroundColor(styleManager.colorForKey("wall.communications.background.default"))
    }

    /**
     * Shows the author and date of the communication (the header is hidden when it has no
     * author) and its comments count.
     */
    override fun bind(message: Communication) {
        val authorName = message.authorName
        if (TextUtils.isEmpty(authorName)) {
            headerView.visibility = View.GONE
        } else {
            headerView.visibility = View.VISIBLE
            headerView.bind(ServerURLBuilder.getImageDownloadUrl(message.authorAvatar), authorName!!, message.creationDate?.time ?: 0L)
        }
        footerView.bind(message)
    }

    /**
     * Gives the image the ratio of the communication's picture when its data has its size.
     */
    protected fun configureImageSize(message: Communication, imageView: RatioPlaceholderImageView) {
        val data = message.data as? Map<*, *> ?: return
        val width = ValuesUtils.doubleFromObject(data["imageWidth"])
        val height = ValuesUtils.doubleFromObject(data["imageHeight"])
        if (width > 0 && height > 0) {
            imageView.setRatio((width / height).toFloat())
        }
    }
}
