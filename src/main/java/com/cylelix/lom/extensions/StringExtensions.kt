package com.cylelix.lom.extensions

import com.cylelix.lom.utils.localization.LocalizationManager

import java.util.Locale

fun String.localized(): String = LocalizationManager.localizedString(this)

fun String.localized(countryCode: String): String = LocalizationManager.localizedString(this, countryCode)

fun String.localized(placeholders: Map<String, String>): String = LocalizationManager.localizedStringWithPlaceholders(this, placeholders)

/**
 * Uses the device's default locale, so the result can differ between devices (for example, Turkish
 * dotted and dotless i).
 */
fun String.upperCased(): String = this.toUpperCase(Locale.getDefault())

fun localized(key: String): String = key.localized()

/**
 * A null language code is the application's current language.
 */
fun localized(key: String, languageCode: String?): String =
    if (languageCode == null) key.localized() else key.localized(languageCode)

fun localized(key: String, placeholders: Map<String, String>): String = key.localized(placeholders)

fun upperCased(string: String): String = string.upperCased()
