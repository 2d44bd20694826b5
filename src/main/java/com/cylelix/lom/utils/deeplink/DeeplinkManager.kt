package com.cylelix.lom.utils.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.cylelix.lom.utils.deeplink.strategies.DeeplinkStrategy
import com.cylelix.lom.utils.deeplink.strategies.ShowCommunication
import com.cylelix.lom.utils.deeplink.strategies.ShowContent
import com.cylelix.lom.utils.deeplink.strategies.TrainingCourseRegistration

/**
 * Links into the application: "<package>://callback?name=showContent&training=…", or a server page
 * ".../deeplink?name=…" that stands for the same link. Their query parameters become the options
 * bundle of the screen they open.
 */
object DeeplinkManager {

    private const val DEEPLINK_PATH = "/deeplink?"

    private val strategies = listOf(ShowContent, ShowCommunication, TrainingCourseRegistration)

    fun getBundleOptionsForUri(uri: Uri): Bundle {
        val options = Bundle()
        if (uri.isHierarchical) {
            uri.queryParameterNames.forEach { options.putString(it, uri.getQueryParameter(it)) }
        }
        return options
    }

    /**
     * Whether the URL is a link into the application with a known action.
     */
    fun isDeeplink(context: Context, url: String): Boolean = strategyFor(context, url) != null

    /**
     * Runs the strategy a link into the application names; false when the URL is no such link or
     * names no known action.
     */
    fun process(context: Context, url: String): Boolean {
        val (strategy, options) = strategyFor(context, url) ?: return false
        strategy.execute(context, options)
        return true
    }

    private fun strategyFor(context: Context, url: String): Pair<DeeplinkStrategy, Bundle>? {
        val pathIndex = url.indexOf(DEEPLINK_PATH)
        val uri = if (pathIndex >= 0) {
            com.cylelix.lom.utils.DeeplinkManager.deeplinkURI(url.substring(pathIndex))
        } else {
            Uri.parse(url)
        }
        if (uri.scheme != context.packageName) {
            return null
        }
        val options = getBundleOptionsForUri(uri)
        val strategy = strategies.firstOrNull { it.action.equals(options.getString("name"), ignoreCase = true) } ?: return null
        return strategy to options
    }
}
