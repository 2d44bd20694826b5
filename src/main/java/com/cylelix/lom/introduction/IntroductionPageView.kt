package com.cylelix.lom.introduction

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager

/**
 * Page view main class to handle background and enter/exit animations.
 */
abstract class IntroductionPageView : RelativeLayout, IntroductionPageFragment.IntroductionPageView, ViewPagerAnimatorTransform.AnimatorListener {

    @BindView(R.id.image)
    internal lateinit var imageView: SimpleDraweeView

    /**
     * Both are set only in configure. Reading them earlier throws.
     */
    protected lateinit var backgroundImage: String
    protected lateinit var backgroundColor: String

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // init runs inside this constructor, so subclass overrides execute before the subclass's
        // own property initializers are applied.
        init(context)
    }

    /**
     * Init method to prepare views when page view is created.
     * @param context view context for use in creation process
     */
    protected open fun init(context: Context) {
        // The layout is inflated into this view first, so ButterKnife can find the bound ids.
        inflate(context, getLayout(), this)
        ButterKnife.bind(this)
    }

    override fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager) {
        backgroundImage = ValuesUtils.stringFromObject(configurationData[BACKGROUND_IMAGE_KEY])
        backgroundColor = ValuesUtils.stringFromObject(configurationData[BACKGROUND_COLOR_KEY])

        // With no image name, the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(backgroundImage)) {
            assetsManager.setImageFromFileFresco(backgroundImage, imageView)
        }
        // An empty color clears the background to transparent.
        if (TextUtils.isEmpty(backgroundColor)) {
            imageView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            val backgroundColor = ColorUtils.representedColorProtected(backgroundColor)
            imageView.setBackgroundColor(backgroundColor)
        }
    }

    override fun transformPage(page: View, position: Float) {
        // Pages two or more positions away are not animated.
        if (position >= 2 || position <= -2) return
        // A negative position means the page is leaving, and its distance is the exit progress.
        // Otherwise progress is 1 - position: 0.3 gives 0.7, and positions between 1 and 2 give
        // negative progress.
        if (position < 0) {
            animateViewExited(Math.abs(position))
        } else {
            animateViewEntered(1 - position)
        }
    }

    /**
     * Animation for view entering screen.
     * @param progress animation progression percentage
     */
    protected abstract fun animateViewEntered(progress: Float)

    /**
     * Animation for view exiting screen.
     * @param progress animation progression percentage
     */
    protected abstract fun animateViewExited(progress: Float)

    /**
     * Page layout to inflate.
     * @return page layout resource for rendering
     */
    abstract fun getLayout(): Int

    companion object {
        private const val BACKGROUND_COLOR_KEY = "backgroundColor"
        private const val BACKGROUND_IMAGE_KEY = "backgroundImage"
    }
}
