/*
 * Builds the introduction carousel from a localized JSON configuration read through an
 * AssetsManager, then feeds it to the pager adapter, styles the page indicator and sets the
 * background and logo. configureLogo lays the logo out at twice its target width, then scales it
 * down and shifts it towards the bottom of the pager. While the user swipes from the
 * second-to-last page to the last one, animateLogo interpolates it back to full size at its layout
 * position. The interpolation depends on two companion values that configureLogo must compute
 * before animateLogo has any effect.
 */
package com.cylelix.lom.introduction

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager

import kotlinx.android.synthetic.main.fragment_introduction.*

import org.json.JSONObject

class IntroductionFragment : AbstractFragment() {

    private val styleManager: StyleManager = StyleManager.sharedInstance()

    private lateinit var assetsManager: AssetsManager
    private lateinit var adapter: FragmentPagerAdapter

    override fun getLayoutResource(): Int = R.layout.fragment_introduction

    override fun configureStyle() {
        //Overriding this prevents using default behaviour in AbstractFragment!
    }

    private lateinit var configurationData: Map<String, Any>

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With several trainings, assets come from the shared manager; otherwise they are scoped
        // to the current training.
        if (ConfigurationManager.get().multiTrainings) {
            assetsManager = AssetsManager.sharedInstance()
        } else {
            assetsManager = AssetsManager.forTraining(Training.currentTraining())
        }

        try {
            val filePath = LocalizationManager.localizedFilePath(INTRODUCTION_FILE)
            val content = FileUtils.stringContent(assetsManager.inputStreamForFile(filePath))
            val jsonObject = JSONObject(content)
            // On any failure, such as a missing file, bad JSON or a failed cast, the catch leaves
            // an empty map, so the adapter and the lookups below see no keys instead of crashing.
            configurationData = JSONUtils.jsonObjectToJavaObject(jsonObject) as Map<String, Any>
        } catch (e: Exception) {
            e.printStackTrace()
            configurationData = HashMap()
        }

        adapter = IntroductionPagerAdapter(configurationData, childFragmentManager)
        viewPager.adapter = adapter
        viewPagerIndicator.setViewPager(viewPager)

        //Style bullets
        viewPagerIndicator.fillColor = styleManager.colorForKey("introduction.bullets.selected")
        viewPagerIndicator.pageColor = styleManager.colorForKey("introduction.bullets.default")

        //Allow animation between pages
        viewPager.offscreenPageLimit = 10
        // Set animator for view pager
        viewPager.setPageTransformer(false, ViewPagerAnimatorTransform())


        viewPagerIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Only the swipe between the last two pages drives the logo, and positionOffset
                // runs from 0 to 1 across that swipe.
                if (position == adapter.count - 2) {
                    animateLogo(positionOffset)
                }
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Configure background image
        val backgroundImage = ValuesUtils.stringFromObject(configurationData[BACKGROUND_KEY])
        // The background is only set when the configuration names a non-empty image.
        if (!TextUtils.isEmpty(backgroundImage)) {
            assetsManager.setImageFromFileFresco(backgroundImage, backgroundImageView)
        }

        // Configure logo image
        configureLogo()
    }

    /**
     * Sizing needs the pager's measured height, so the work runs immediately if the pager is
     * already laid out, otherwise on its first layout change. Both branches apply the same math.
     * Nothing happens when no logo image is found.
     */
    private fun configureLogo() {
        val logo = assetsManager.imageForFile(ValuesUtils.stringFromObject(configurationData[LOGO_KEY]))
        if (logo != null) {
            val originalLogoWidth = logo.intrinsicWidth
            val originalLogoHeight = logo.intrinsicHeight

            if (ViewCompat.isLaidOut(viewPager) && !viewPager.isLayoutRequested) {
                val logoTargetWidth = resources.getDimensionPixelSize(R.dimen.introduction_logo_width)
                val screenLogoWidth = logoTargetWidth * 2
                // Example: a 400x200 logo with a 100 px target gives a 50 px scaled height, while
                // the view itself gets 200x100. The integer math truncates.
                val scaledLogoHeight = logoTargetWidth * originalLogoHeight / originalLogoWidth

                var layoutParams = logoImageView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = screenLogoWidth
                layoutParams.height = screenLogoWidth * originalLogoHeight / originalLogoWidth
                logoImageView.layoutParams = layoutParams
                logoImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                logoImageView.setImageDrawable(logo)

                val bottomMargin = resources.getDimensionPixelSize(R.dimen.introduction_logo_bottom_margin)
                // This is the top at which the scaled-down logo would sit bottomMargin above the
                // pager's bottom edge.
                var top = viewPager.height - bottomMargin - scaledLogoHeight

                TRANSLATION_Y_GAP = top - logoImageView.top
                // Example: with a 100 px target, the view is 200 px wide, so RATIO is 100/200 =
                // 0.5.
                RATIO = logoTargetWidth.toFloat() * 1.0f / screenLogoWidth.toFloat() * 1.0f

                // A zero duration applies the shrunken starting state at once rather than
                // animating it.
                logoImageView.animate().scaleX(RATIO).scaleY(RATIO).translationY(TRANSLATION_Y_GAP.toFloat()).setDuration(0).start()

                // When the pager already rests on the last page, no scroll callback will arrive,
                // so the logo has to be put into its end state here.
                if (viewPager.currentItem == adapter.count - 1) {
                    // Forcing positionOffset to be at its finale value
                    viewPager.post { animateLogo(1.0f) }
                }

            } else {
                viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself first, so this sizing runs only once.
                        view.removeOnLayoutChangeListener(this)

                        val logoTargetWidth = resources.getDimensionPixelSize(R.dimen.introduction_logo_width)
                        val screenLogoWidth = logoTargetWidth * 2
                        val scaledLogoHeight = originalLogoHeight * logoTargetWidth / originalLogoWidth

                        val layoutParams = logoImageView.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.width = screenLogoWidth
                        layoutParams.height = originalLogoHeight * screenLogoWidth / originalLogoWidth
                        logoImageView.layoutParams = layoutParams
                        logoImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        logoImageView.setImageDrawable(logo)

                        val bottomMargin = resources.getDimensionPixelSize(R.dimen.introduction_logo_bottom_margin)
                        val newTop = viewPager.height - bottomMargin - scaledLogoHeight

                        TRANSLATION_Y_GAP = newTop - logoImageView.top
                        RATIO = logoTargetWidth.toFloat() * 1.0f / screenLogoWidth.toFloat() * 1.0f

                        logoImageView.animate().scaleX(RATIO).scaleY(RATIO).translationY(TRANSLATION_Y_GAP.toFloat()).setDuration(0).start()

                        if (viewPager.currentItem == adapter.count - 1) {
                            // Forcing positionOffset to be at its finale value
                            viewPager.post { animateLogo(1.0f) }
                        }
                    }
                })
            }
        }
    }

    /**
     * Interpolates between the shrunken, shifted start and the laid-out end. Example with RATIO
     * 0.5 and a gap of 300: an offset of 0 gives scale 0.5 and translationY 300, 0.5 gives 0.75
     * and 150, and 1 gives 1.0 and 0.
     */
    internal fun animateLogo(positionOffset: Float) {
        // A gap still at its initial -1 means configureLogo has not stored a measurement yet.
        if (TRANSLATION_Y_GAP == -1) {
            return
        }
        logoImageView.translationY = TRANSLATION_Y_GAP - TRANSLATION_Y_GAP * positionOffset
        logoImageView.scaleX = RATIO + RATIO * positionOffset
        logoImageView.scaleY = RATIO + positionOffset * RATIO
    }

    override fun allowMessageQueuePopups(): Boolean {
        return false
    }

    companion object {

        const val INTRODUCTION_FILE = "data/$(LANGUAGE)/introduction_configuration.json"

        private const val BACKGROUND_KEY = "backgroundImage"
        private const val LOGO_KEY = "logo"

        /**
         * These companion values are shared by every instance. configureLogo writes them and
         * animateLogo reads them, and -1 marks them as not yet computed.
         */
        internal var TRANSLATION_Y_GAP = -1
        internal var RATIO = -1.0f

        fun newInstance(): IntroductionFragment {
            return IntroductionFragment()
        }
    }


}
