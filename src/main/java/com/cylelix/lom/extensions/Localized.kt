package com.cylelix.lom.extensions

/*
 * The localization functions called without a receiver. They sit apart from the String extensions
 * of StringExtensions.kt, whose JVM signatures they share.
 */

fun localized(key: String): String = key.localized()

/**
 * A null language code is the application's current language.
 */
fun localized(key: String, languageCode: String?): String =
    if (languageCode == null) key.localized() else key.localized(languageCode)

fun localized(key: String, placeholders: Map<String, String>): String = key.localized(placeholders)

fun upperCased(string: String): String = string.upperCased()
