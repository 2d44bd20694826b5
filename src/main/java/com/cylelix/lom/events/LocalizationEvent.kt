package com.cylelix.lom.events

/**
 * The texts of the application or of a training changed language.
 */
class LocalizationEvent private constructor() {
    companion object {
        @JvmStatic
        fun localizationUpdateSuccessful() = LocalizationEvent()
    }
}
