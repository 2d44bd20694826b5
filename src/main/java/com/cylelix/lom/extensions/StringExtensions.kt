/*
 * Adds String helpers that pass the receiver as a key to LocalizationManager, optionally with a
 * country code or placeholder map, and uppercase it in the default locale.
 */
package com.cylelix.lom.extensions

import com.cylelix.lom.utils.localization.LocalizationManager

import java.util.Locale

fun String.localized(): String = LocalizationManager.localizedString(this)

fun String.localized(countryCode: String): String = LocalizationManager.localizedString(this, countryCode)

fun String.localized(placeholders: Map<String, String>): String = LocalizationManager.localizedStringWithPlaceholders(this, placeholders)

fun String.upperCased(): String = this.toUpperCase(Locale.getDefault())
