package com.cylelix.lom.utils

import android.app.Activity

import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat

object StatusBarUtils {

    /**
     * Colours the status bar; its icons turn dark on a light colour.
     */
    fun colorStatusBar(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
        ViewCompat.getWindowInsetsController(activity.window.decorView)?.isAppearanceLightStatusBars =
            ColorUtils.calculateLuminance(color) > 0.5
    }
}
