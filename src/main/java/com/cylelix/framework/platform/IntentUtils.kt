/*
 * Builds implicit intents for maps, web pages, URL schemes, SMS, camera capture and image picking,
 * and checks whether any activity can handle an intent. Every availability check queries the
 * PackageManager with MATCH_DEFAULT_ONLY. openUrl, openOnPlayStore and executeIntentIfAvailable
 * start an intent only after that check passes, and otherwise do nothing.
 * canBeOpenedByAnAppExceptBrowsers runs the same query but drops matches whose package is in the
 * browser list, which the initializer fills once.
 */
package com.cylelix.framework.platform

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

object IntentUtils {

    // Known browser packages, ignored when looking for a dedicated app able to handle an intent
    private val browserPackageNames = ArrayList<String>()

    /**
     * Runs once, on first access of the object. Names are compared exactly with
     * activityInfo.packageName, so any package not listed counts as a dedicated app.
     */
    init {
        browserPackageNames.add("com.android.chrome")
        browserPackageNames.add("com.chrome.beta")
        browserPackageNames.add("com.chrome.dev")
        browserPackageNames.add("com.chrome.canary")
        browserPackageNames.add("com.sadaffarif.sadaf.webbrowser")
        browserPackageNames.add("org.mozilla.firefox")
        browserPackageNames.add("com.UCMobile.intl")
        browserPackageNames.add("com.ksmobile.cb")
        browserPackageNames.add("quick.browser.secure")
        browserPackageNames.add("mobi.mgeek.TunnyBrowser")
        browserPackageNames.add("com.explore.web.browser")
        browserPackageNames.add("com.transsion.phoenix")
        browserPackageNames.add("com.cloudmosa.puffinFree")
        browserPackageNames.add("com.opera.browser")
        browserPackageNames.add("com.uc.browser.en")
        browserPackageNames.add("nu.tommie.inbrowser")
        browserPackageNames.add("com.arsalanengr.incognito.browser.pro")
        browserPackageNames.add("com.ecosia.android")
        browserPackageNames.add("com.sec.android.app.sbrowser")
        browserPackageNames.add("org.easyweb.browser")
        browserPackageNames.add("com.duckduckgo.mobile.android")
        browserPackageNames.add("org.mozilla.focus")
        browserPackageNames.add("com.microsoft.emmx")
        browserPackageNames.add("com.hsv.privatebrowser")
        browserPackageNames.add("om.mx.browser")
        browserPackageNames.add("com.apn.mobile.browser.infosonics")
        browserPackageNames.add("net.rocket.browser")
        browserPackageNames.add("com.jiubang.browser")
        browserPackageNames.add("com.ghostery.android.ghostery")
        browserPackageNames.add("com.brave.browser")
        browserPackageNames.add("com.dolphin.browser.zero")
        browserPackageNames.add("com.qwant.liberty")
        browserPackageNames.add("com.sec.android.app.sbrowser.beta")

        browserPackageNames.add("org.torproject.torbrowser")
        browserPackageNames.add("org.torproject.torbrowser_alpha")
        browserPackageNames.add("org.torproject.android")

        browserPackageNames.add("smartsolutions.adblocker.browser")
    }

    /**
     * True when at least one activity that accepts the default category resolves the built intent.
     */
    fun isIntentAvailable(context: Context, action: String?, uri: Uri?, mimeType: String?): Boolean {
        val intent = if (uri != null) Intent(action, uri) else Intent(action)
        if (mimeType != null) {
            intent.type = mimeType
        }
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return !list.isEmpty()
    }

    fun isIntentAvailable(context: Context, action: String?, mimeType: String?): Boolean {
        val intent = Intent(action)
        if (mimeType != null) {
            intent.type = mimeType
        }
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return !list.isEmpty()
    }

    /**
     * JvmStatic lets Java call this without INSTANCE. The intent is queried as given, so its data,
     * type and component must already be set.
     */
    @JvmStatic
    fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return !list.isEmpty()
    }

    fun newShowOnGoogleMapsIntent(latitude: Double, longitude: Double, name: String): Intent {
        // The q query carries the point, with the name as its label, and spaces become plus signs.
        // For example, 48.85, 2.35 and "Town Hall" give geo:0,0?q=48.85,2.35(Town+Hall).
        val location = "geo:0,0?q=$latitude,$longitude(${name.replace(' ', '+')})"

        return Intent(Intent.ACTION_VIEW, Uri.parse(location))
    }

    fun newShowOnGoogleMapsIntent(latitude: String, longitude: String, name: String): Intent {
        // Builds the same URI as the Double overload; the strings are inserted unchanged.
        val location = "geo:0,0?q=$latitude,$longitude(${name.replace(' ', '+')})"

        return Intent(Intent.ACTION_VIEW, Uri.parse(location))
    }

    @JvmStatic
    fun newShowInBrowserIntent(url: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    fun newGoogleMapsDirectionsIntent(latitude: String, longitude: String, name: String): Intent {
        // Double quotes are dropped and each ampersand becomes "et", so the name cannot open a new
        // query parameter. For example, "Rock & Roll" becomes "Rock+et+Roll".
        val destination = name.replace(' ', '+')
                .replace("\"", "").replace("&", "et")

        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?f=d&daddr=$latitude,$longitude ($destination)"))
        // With this explicit component, only that maps activity can resolve the intent, so
        // isIntentAvailable returns false when that activity is absent.
        intent.component = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        return intent
    }

    fun newSMSIntent(phoneNumber: String, content: String): Intent {
        val phone = "smsto:$phoneNumber"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(phone))
        // sms_body is the extra that messaging apps read as the prefilled text.
        intent.putExtra("sms_body", content)
        intent.putExtra("compose_mode", true)
        return intent
    }

    fun newTakePictureIntent(context: Context, tempFile: File): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT, the camera app writes the full image to tempFile instead of returning
        // a thumbnail in the result. The file reaches the camera app through the application's
        // file provider (a plain file URI is refused from API 24), so it lies in one of its paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.packageName + ".fileproviderlegacy", tempFile))
        // Lets the camera app write through the content URI into tempFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    fun newSelectPictureIntent(): Intent {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        return intent
    }

    /**
     * Returns null when the package is not installed or has no launcher activity.
     */
    @JvmStatic
    fun getLaunchIntentFromPackageName(context: Context, packageName: String): Intent? {
        return context.packageManager.getLaunchIntentForPackage(packageName)

    }

    @JvmStatic
    fun getLaunchIntentFromUrlScheme(urlScheme: String): Intent {

        return Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme))

    }

    fun openOnPlayStore(context: Context, packageName: String) {
        // The market scheme is tried first. If nothing resolves it, the store web page is used,
        // and if that also fails nothing starts.
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        if (!isIntentAvailable(context, intent)) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
        }
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun canBeOpenedByAnAppExceptBrowsers(context: Context, intent: Intent): Boolean {
        // For example, a URL that resolves to one listed browser and one other app leaves one
        // entry in validList, so the result is true; if only listed browsers match, the result is
        // false.
        var availableList = context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        val validList = ArrayList<ResolveInfo>()

        for (info in availableList) {
            if (!browserPackageNames.contains(info.activityInfo.packageName)) {
                validList.add(info)
            }
        }

        availableList = validList

        return !availableList.isEmpty()
    }

    @JvmStatic
    fun openUrl(activityContext: Context, url: String) {
        // Any app that accepts the VIEW intent for this URL can open it, not only browsers. With
        // no match, the call does nothing.
        val intent = IntentUtils.newShowInBrowserIntent(url)
        if (IntentUtils.isIntentAvailable(activityContext, intent)) {
            activityContext.startActivity(intent)
        }
    }

    @JvmStatic
    fun executeIntentIfAvailable(activityContext: Context, intent: Intent) {
        if (isIntentAvailable(activityContext, intent)) {
            activityContext.startActivity(intent)
        }
    }


}
