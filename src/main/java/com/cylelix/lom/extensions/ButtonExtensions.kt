package com.cylelix.lom.extensions

import android.widget.Button

import com.cylelix.lom.utils.configurationManager.StyleManager

/**
 * Styles a button from a style key (see StyleManager.configureButton), showing text, else the
 * text of textKey. Without bordered or hasBackground the button is drawn flat, text only.
 */
fun Button.style(
    styleKey: String,
    textKey: String? = null,
    text: String? = null,
    bordered: Boolean = false,
    uppercase: Boolean = false,
    hasBackground: Boolean = false
) {
    var value = text ?: textKey?.localized()
    if (uppercase) {
        value = value?.upperCased()
    }
    StyleManager.sharedInstance().configureButton(this, value, styleKey, bordered)
    if (!bordered && !hasBackground) {
        background = null
    }
}
