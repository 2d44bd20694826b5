package com.cylelix.lom.home

import android.graphics.drawable.ColorDrawable

import androidx.appcompat.app.AppCompatActivity

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager

/**
 * Drives the activity's action bar: its colours, the customer logo, its visibility and the left
 * button of the screen in front.
 */
class ActionBarController(private val activity: AppCompatActivity) {

    /**
     * Left button of the action bar: back arrow, none, or home (back to the custom home page).
     */
    enum class LeftButtonMode {
        BACK, HIDDEN, HOME
    }

    private val styleManager = StyleManager.sharedInstance()

    init {
        activity.supportActionBar?.setBackgroundDrawable(ColorDrawable(styleManager.colorForKey("navbar.background")))
        initLogo()
    }

    fun show(show: Boolean) {
        activity.supportActionBar?.apply { if (show) show() else hide() }
    }

    fun setMenuMode(mode: LeftButtonMode) {
        val actionBar = activity.supportActionBar ?: return
        actionBar.setDisplayHomeAsUpEnabled(mode != LeftButtonMode.HIDDEN)
        if (mode != LeftButtonMode.HIDDEN) {
            val icon = if (mode == LeftButtonMode.HOME) R.drawable.ic_navbar_home else R.drawable.abc_ic_ab_back_material
            actionBar.setHomeAsUpIndicator(DrawableUtils.getTintedDrawable(activity, icon, styleManager.colorForKey("navbar.icon.default")))
        }
    }

    /**
     * Shows the customer logo when the assets hold one, the application name otherwise.
     */
    fun initLogo() {
        val actionBar = activity.supportActionBar ?: return
        val logo = AssetsManager.sharedInstance().imageForFile(LOGO_FILE)
        actionBar.setLogo(logo)
        actionBar.setDisplayShowHomeEnabled(logo != null)
        actionBar.setDisplayUseLogoEnabled(logo != null)
        actionBar.setDisplayShowTitleEnabled(logo == null)
    }

    companion object {
        private const val LOGO_FILE = "customer/navbar/navbar_logo.png"
    }
}
