/*
 * Reports device and app facts (Android ID, storage state, locale, SDK level, version name and
 * code, model, a user-agent string) and keeps two values in shared preferences: a generated
 * identifier and a launch counter. registerLaunch increments the counter and isFirstLaunch reads
 * it, so the result depends on when the app calls registerLaunch relative to the check. The other
 * methods are stateless reads of Build, Environment, Settings or PackageManager.
 */
package com.cylelix.framework.platform

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.Settings
import com.cylelix.lom.LOMCoreApplication
import java.util.Date
import java.util.Locale

object PlatformUtils {

    private val FIRST_LAUNCH_KEY = "first_launch"

    @JvmStatic
    fun getAndroidUdid(): String {
        // Reads ANDROID_ID through the application's content resolver, so no context argument is
        // needed. A null ID is replaced by a fixed string.
        return Settings.Secure.getString(LOMCoreApplication.get().contentResolver, Settings.Secure.ANDROID_ID) ?: "emulator"
    }

    @JvmStatic
    fun getAndroidUdidGenerated(context: Context): String {
        val sharedPreferences = context.getSharedPreferences(ANDROID_SYSTEM_PREFERENCE, Context.MODE_PRIVATE)
        var udid: String? = sharedPreferences.getString(GENERATED_UDID, null)

        // The identifier is built only once, from the Android ID or its fixed fallback with the
        // current epoch milliseconds appended. Later calls return the stored value, so it stays
        // the same until the app's preferences are cleared.
        if (udid == null) {
            udid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "emulator"
            udid += Date().time
            val editor = sharedPreferences.edit()
            editor.putString(GENERATED_UDID, udid)
            editor.apply()
        }

        return udid
    }

    fun hasAvailableSDCard(): Boolean {
        val state = Environment.getExternalStorageState()
        // Read-only mounts count as available here but not in hasWritableSDCard.
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    fun hasWritableSDCard(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    fun getLocale(): Locale {
        return Locale.getDefault()
    }

    @JvmStatic
    fun getAndroidVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    @JvmStatic
    fun getAndroidVersionName(): String {
        return "Android " + Build.VERSION.RELEASE
    }

    @JvmStatic
    fun getApplicationVersion(context: Context): String {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (ex: PackageManager.NameNotFoundException) { }

        // A missing package leaves packageInfo null, so the version falls back to "undefined" here
        // and to 0 in getApplicationVersionCode.
        return if (packageInfo == null) "undefined" else packageInfo.versionName
    }

    fun getApplicationVersionCode(context: Context): Int {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (ex: PackageManager.NameNotFoundException) { }

        return packageInfo?.versionCode ?: 0
    }

    fun getApplicationPackageName(context: Context): String {
        return context.packageName
    }

    @JvmStatic
    fun getPhoneModel(): String {
        return Build.MODEL
    }

    @JvmStatic
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    @JvmStatic
    fun getUserAgent(context: Context): String {
        var userAgent = "Android API level " + Build.VERSION.SDK_INT

        // The app_name string is looked up by name at runtime. The label and version are appended
        // only when package info resolves, for example "Android API level 30 ; MyApp 1.2".
        val labelRes = context.resources.getIdentifier("app_name", "string", context.packageName)
        val label = context.resources.getText(labelRes) as String
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (ex: PackageManager.NameNotFoundException) { }

        if (packageInfo != null) {
            userAgent += " ; $label ${packageInfo.versionName}"
        }

        return userAgent
    }

    fun isFirstLaunch(context: Context?): Boolean {

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        val launchCount = preferences.getInt(FIRST_LAUNCH_KEY, 0)

        // Counts 0 and 1 both as a first launch, so this is true before any registerLaunch call
        // and also right after the first one.
        return launchCount <= 1
    }

    fun registerLaunch(context: Context?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        val editor = preferences.edit()

        // Reading, incrementing and writing are separate steps, and the write is applied
        // asynchronously.
        var launchCount = preferences.getInt(FIRST_LAUNCH_KEY, 0)

        launchCount++

        editor.putInt(FIRST_LAUNCH_KEY, launchCount).apply()
    }

    private val ANDROID_SYSTEM_PREFERENCE = "android_system"
    private val GENERATED_UDID = "generated_udid"

}
