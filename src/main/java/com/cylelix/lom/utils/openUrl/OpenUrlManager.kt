package com.cylelix.lom.utils.openUrl

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.deeplink.strategies.ShowCommunication
import com.cylelix.lom.utils.deeplink.strategies.ShowContent
import com.cylelix.lom.utils.deeplink.strategies.TrainingCourseRegistration

/**
 * Opens what a URL, an open-URL sequence, an apps-tab item or a launch bundle points at: content
 * of the app, another application, or a web page.
 */
class OpenUrlManager private constructor() {

    /**
     * An open-URL sequence opens its application (with its URL) or its URL; any other event its
     * openUrl.
     */
    fun handleOpenURL(context: Context, event: NavigationEvent) {
        val sequence = event.sequence
        if (sequence is SequenceOpenURL) {
            openApplicationOrUrl(
                context,
                sequence.androidRequestedApplicationName,
                StringUtils.resolvedStringPlaceholders(sequence.url ?: "", sequence, StringUtils.EscapingMethod.URLEncode, true),
                StringUtils.resolvedMissingApplicationMessage(sequence)
            )
        } else if (!TextUtils.isEmpty(event.openUrl)) {
            openUrl(context, event.openUrl!!, null)
        }
    }

    /**
     * Opens the content named by the launch options of the main screen (push, deeplink, login
     * return): its "name" picks the action, e.g. "showContent" with a "training".
     */
    fun openFromBundle(activity: Activity, options: Bundle?) {
        val name = options?.getString("name") ?: return
        listOf(ShowContent, ShowCommunication, TrainingCourseRegistration)
            .firstOrNull { it.action.equals(name, ignoreCase = true) }
            ?.execute(activity, options)
    }

    /**
     * An "openURL" item ({url, application, missingApplicationMessage}): opens the Android
     * application it names, or its URL.
     */
    fun openFromOpenURL(context: Context, data: Map<String, Any>, origin: Int) {
        val url = resolved(data["url"])
        openApplicationOrUrl(
            context,
            ValuesUtils.stringFromObject(data["application"]),
            url,
            ValuesUtils.stringFromObject(data["missingApplicationMessage"])
        )
        track("OpenURL", origin, url)
    }

    /**
     * A "link" item ({url, title}): opened in the app's browser.
     */
    fun openFromLink(context: Context, data: Map<String, Any>, origin: Int) {
        val url = resolved(data["url"])
        if (TextUtils.isEmpty(url)) {
            return
        }
        openUrl(context, url, ValuesUtils.stringFromObject(data["title"]))
        track("Link", origin, url)
    }

    /**
     * Custom tabs are not part of this build: pages open in the app's own browser, which sends
     * links marked forceExternalBrowser to the device's browser.
     */
    fun showInChromeCustomTabsIfAvailable(context: Context, url: String?, title: String?, showTopBar: Boolean, showBottomBar: Boolean, disableClose: Boolean) {
        NavigationUtils.showUrlInAppBrowser(context, url, title, showTopBar, showBottomBar, disableClose)
    }

    private fun openUrl(context: Context, url: String, title: String?) {
        // A link to the app itself (deeplink) is handled in place.
        if (!DeeplinkManager.process(context, url)) {
            showInChromeCustomTabsIfAvailable(context, url, title, true, true, false)
        }
    }

    private fun openApplicationOrUrl(context: Context, application: String?, url: String, missingApplicationMessage: String?) {
        if (TextUtils.isEmpty(application)) {
            if (!TextUtils.isEmpty(url)) {
                openUrl(context, url, null)
            }
            return
        }
        val intent = if (TextUtils.isEmpty(url)) {
            context.packageManager.getLaunchIntentForPackage(application!!)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(application)
        }
        if (intent == null) {
            AlertsUtils.alertInfo(missingApplicationMessage)
            return
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            AlertsUtils.alertInfo(missingApplicationMessage)
        }
    }

    private fun resolved(url: Any?): String =
        StringUtils.resolvedStringPlaceholders(ValuesUtils.stringFromObject(url), StringUtils.EscapingMethod.URLEncode, false)

    /**
     * Origins as the wall passes them: 0 featured, 1 and 4 communications, others the apps tab.
     */
    private fun track(kind: String, origin: Int, url: String) {
        val eventName = kind + when (origin) {
            0 -> "FromFeatured"
            1, 4 -> "FromCommunications"
            else -> "FromHome"
        }
        EventsTrackingManager.sharedInstance().trackEvent(eventName, "Navigation", CollectionUtils.orderedMapFromPairs("url", url), false)
    }

    companion object {
        private val instance = OpenUrlManager()

        @JvmStatic
        fun sharedInstance(): OpenUrlManager = instance
    }
}
