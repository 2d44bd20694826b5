/*
 * Shows a one-time welcome screen. onCreate records in preferences that the welcome has been seen,
 * then builds the view. The view has a localized title, a styled continue button, a two-color
 * gradient overlay and a background image loaded from the customer assets. Pressing the button
 * opens the main activity with the options and closes this screen.
 */
package com.cylelix.lom.welcome

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle

import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity: AbstractActivity() {

    private val styleManager = StyleManager.sharedInstance()
    private val assetsManager = AssetsManager.sharedInstance()

    companion object {
        fun getIntent(context: Context, options: Bundle?): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            // The caller's options bundle travels in the intent under this key, and it may be
            // null.
            intent.putExtra("arg_options", options)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is stored before any view setup, so it is set even if the user leaves without
        // pressing continue.
        PreferencesUtils.set("has_seen_welcome", true)
        configureView()
    }

    private fun configureView() {
        // The layout must be set first, because configureStyle and configureContent reach its
        // views through the synthetic properties.
        setContentView(R.layout.activity_welcome)
        configureStyle()
        configureContent()
        endButton.setOnClickListener {
            NavigationUtils.showMainActivity(this, options)
            // Finishing here removes the welcome screen from the back stack, so going back from
            // the main screen does not return to it.
            finish()
        }
    }

    private fun configureStyle() {
        styleManager.styleAlignForTextView(content, "welcome.title.text")
        endButton.style("welcome.button", hasBackground = true)
        configureOverlays()
    }

    private fun configureOverlays() {
        val overlay1DrawablePosition = styleManager.colorForKey("welcome.overlay1")
        val overlay2DrawablePosition = styleManager.colorForKey("welcome.overlay2")
        // With BOTTOM_TOP, the first color, overlay2, sits at the bottom and fades into overlay1
        // at the top. The content container uses overlay2 as well, so the bottom of the gradient
        // meets it without a visible edge.
        gradientOverlay.background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(overlay2DrawablePosition, overlay1DrawablePosition))
        contentContainer.setBackgroundColor(overlay2DrawablePosition)
    }

    private fun configureContent() {
        // Placeholders in the localized title are resolved without escaping, and the result is
        // parsed for inline styling with no style key.
        content.styleWithParser(StringUtils.resolvedStringPlaceholders(localized("WelcomeViewController.title.text"),StringUtils.EscapingMethod.NoEscaping, true), null)
        endButton.text = localized("globals.continue")
        // The background image is loaded from the customer welcome asset path into the background
        // view.
        assetsManager.setImageFromFileFresco("customer/welcome/welcome_background.jpg", background)
    }


}
