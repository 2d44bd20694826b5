package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle

/**
 * What a deep link does, chosen by the link's "name" parameter.
 */
interface DeeplinkStrategy {
    /**
     * The "name" this strategy answers, compared without case.
     */
    val action: String

    fun execute(context: Context, options: Bundle?)
}
