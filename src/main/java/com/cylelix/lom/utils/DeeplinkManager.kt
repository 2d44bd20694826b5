/*
 * Turns deeplink paths into URIs on the app's own package scheme and wraps them in VIEW intents.
 */
package com.cylelix.lom.utils

import android.content.Intent
import android.net.Uri

import com.cylelix.lom.LOMCoreApplication

object DeeplinkManager {

    fun deeplinkIntent(param: String): Intent {
        return Intent(Intent.ACTION_VIEW, deeplinkURI(param))
    }

    fun deeplinkURI(param: String): Uri {
        // For example, "/deeplink?id=5" becomes "id=5", giving "<package>://callback?id=5".
        val endString = param.replace("/deeplink?", "")
        val packageName = LOMCoreApplication.get().packageName
        return Uri.parse("$packageName://callback?$endString")
    }

}
