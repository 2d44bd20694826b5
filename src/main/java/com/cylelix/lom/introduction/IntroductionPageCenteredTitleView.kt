/*
 * Shows a page with a title, a caption and a separator line between them over the background set
 * up by the base page view, and animates them as the pager scrolls. configure fills and styles the
 * texts once. After that, the base class's page transform calls animateViewEntered or
 * animateViewExited with a progress value on each scroll step. Both animations share labelsYMove
 * for the vertical slide and the cached separator width for the horizontal scale.
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.util.AttributeSet
import com.cylelix.framework.utils.StringUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_introduction_page_centered_title.view.*
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Allow display of title/subtitle introduction view type (with background image and/or color).
 */
class IntroductionPageCenteredTitleView : IntroductionPageView {

    /**
     * Cached separator width, where -1 means not yet measured; it is filled from the subtitle
     * width on the first animation frame.
     */
    private var defaultSeparatorWidth = -1

    private lateinit var title: String

    private lateinit var caption: String

    private val style: StyleManager = StyleManager.sharedInstance()

    /**
     * Distance the title slides vertically during both animations; the separator always moves half
     * as far.
     */
    private var labelsYMove: Float = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
    }

    override fun init(context: Context) {
        super.init(context)
        labelsYMove = context.resources.getDimensionPixelSize(R.dimen.introduction_title_translation).toFloat()
    }

    override fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager) {
        super.configure(configurationData, assetsManager)

        title = ValuesUtils.stringFromObject(configurationData[TITLE_KEY])
        caption = ValuesUtils.stringFromObject(configurationData[CAPTION_KEY])

        title = StringUtils.stringByAddingNonBreakingSpaceCharacters(title)
        titleTextView.styleWithParser(title, "introduction.title.text")
        caption = StringUtils.stringByAddingNonBreakingSpaceCharacters(caption)
        subtitleView.styleWithParser(caption, "introduction.caption.text")
        // Line spacing multiplier of 1.1 with no extra pixels added.
        subtitleView.setLineSpacing(0f, 1.1f)
        separatorView.setBackgroundColor(style.colorForKey("introduction.separator.color"))
    }

    override fun animateViewEntered(progress: Float) {
        titleTextView.alpha = progress
        subtitleView.alpha = progress

        // Simplifies to -labelsYMove * (1 - progress): the title starts labelsYMove above its
        // place at progress 0 and settles at 0 when progress reaches 1.
        titleTextView.translationY = -(labelsYMove - (progress / 0.5f) * 0.5f * labelsYMove)
        separatorView.translationY = titleTextView.translationY / 2f

        if (defaultSeparatorWidth == -1) {
            defaultSeparatorWidth = ceil(subtitleView.width * 0.8).toInt()
        }
        // The factor stays 0 until progress 0.6 and reaches 1 at about 0.93. The width cancels out
        // on the next line, so scaleX is 0.8 times the factor; for example, progress 0.8 gives
        // factor 0.6 and scaleX 0.48.
        val separatorBaseWidth = defaultSeparatorWidth * min(max(((progress - 0.6f) * 3f), 0f), 1f)
        separatorView.scaleX = separatorBaseWidth * 0.8f / defaultSeparatorWidth
    }

    override fun animateViewExited(progress: Float) {
        // The texts fade twice as fast as the page leaves and are fully transparent from progress
        // 0.5 on.
        titleTextView.alpha = max(1 - 2f * progress, 0f)
        subtitleView.alpha = max(1 - 2f * progress, 0f)

        // Equals -progress * labelsYMove, so the title keeps sliding up as the page leaves.
        titleTextView.translationY = -(progress / 0.5f) * 0.5f * labelsYMove
        separatorView.translationY = titleTextView.translationY / 2f

        if (defaultSeparatorWidth == -1) {
            defaultSeparatorWidth = ceil(subtitleView.width * 0.8).toInt()
        }
        // The separator shrinks to nothing by progress 1/3; for example, progress 0.2 gives factor
        // 0.4 and scaleX 0.32.
        val separatorBaseWidth = defaultSeparatorWidth * max(1f - (3f * progress), 0f)
        separatorView.scaleX = separatorBaseWidth * 0.8f / defaultSeparatorWidth
    }

    override fun getLayout(): Int = R.layout.view_introduction_page_centered_title

    companion object {
        private const val TITLE_KEY = "title"
        private const val CAPTION_KEY = "caption"
    }
}
