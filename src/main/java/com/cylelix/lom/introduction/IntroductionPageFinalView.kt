/*
 * Final introduction page holding one bordered start button that slides up into place as the page
 * enters. When tapped, the button asks the hosting IntroductionActivity to go home. The button's
 * bottom gap is read in init and kept in a companion field shared by every instance.
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.localized
import kotlinx.android.synthetic.main.view_introduction_page_final.view.*

/**
 * Introduction final screen with only an terminate intro button (with background image and/or color).
 */
class IntroductionPageFinalView : IntroductionPageView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun init(context: Context) {
        super.init(context)
        // Each init rewrites the shared gap from the dimension resource.
        BUTTON_BOTTOM_GAP = resources.getDimensionPixelSize(R.dimen.introduction_continue_button_gap)
    }

    override fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager) {
        super.configure(configurationData, assetsManager)

        continueButton.style(styleKey = "introduction.button", text = "globals.start".localized().upperCased(), bordered = true)
        // The view's context must be an IntroductionActivity, otherwise the cast throws on click.
        continueButton.setOnClickListener {
            (context as IntroductionActivity).goToHome()
        }
    }

    override fun animateViewEntered(progress: Float) {
        // Moves from one button height below its place at progress 0 to the gap above it at 1.
        // With height 100 and gap 20, progress 0.5 gives 100 - 0.5 * 120 = 40.
        continueButton.translationY = (continueButton.height - progress * (BUTTON_BOTTOM_GAP + continueButton.height)).toFloat()
    }

    // The button is left wherever the last enter frame put it.
    override fun animateViewExited(progress: Float) {
        // do nothing
    }

    override fun getLayout(): Int = R.layout.view_introduction_page_final

    companion object {
        private var BUTTON_BOTTOM_GAP = 0
    }
}
