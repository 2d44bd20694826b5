/*
 * Groups helpers used across the app: hex hashing over MessageDigest, UTF-8 Base64 conversion,
 * density-based unit conversion, a build-gated expiry check that blocks an activity, a caption
 * setter for training overlays, and a view-id generator. The only shared state is the atomic
 * counter behind generateViewId. The other methods depend only on their arguments and on the
 * Android or configuration singletons they read, so they can be called in any order.
 */
package com.cylelix.lom.utils

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.configurationManager.AppConfig

import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object Utils {

    /**
     * Indexed by a 4-bit nibble value from 0 to 15.
     */
    private val hexArray = "0123456789ABCDEF".toCharArray()
    private val sNextGeneratedId = AtomicInteger(1)

    /**
     * Writes two characters per byte, high nibble first, so the byte 0xAF becomes "af". Masking
     * with 0xFF stops negative bytes from sign-extending, and an empty array gives an empty
     * string.
     */
    fun bytesToHexaString(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for ( j in bytes.indices ) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v.ushr(4)]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars).toLowerCase()
    }

    /**
     * Hashes the string's UTF-8 bytes and returns 64 lowercase hex characters, or null if the
     * platform lacks SHA-256.
     */
    fun sha256(string: String): String? {
        try {
            val sha256: MessageDigest = MessageDigest.getInstance("SHA-256")
            sha256.reset()
            val bytes = sha256.digest(string.toByteArray())
            return this.bytesToHexaString(bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Follows the same scheme as sha256 but yields 32 hex characters, and an empty string instead
     * of null when MD5 is unavailable.
     */
    fun md5(string: String): String {
        try {
            val md5Digest = MessageDigest.getInstance("MD5")
            md5Digest.reset()
            val bytes = md5Digest.digest(string.toByteArray())
            return this.bytesToHexaString(bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Encodes the UTF-8 bytes of text. The default flags of 0 let Base64 insert line breaks into
     * long output.
     */
    @JvmOverloads
    fun encodeStringToBase64String(text: String, flags: Int = 0): String? {
        try {
            val data = text.toByteArray(StandardCharsets.UTF_8)
            return Base64.encodeToString(data, flags)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Decodes with the given Base64 flags and reads the bytes back as UTF-8. It reverses
     * encodeStringToBase64String when the same flags are used.
     */
    @JvmOverloads
    fun decodeStringFromBase64String(base64: String?, flags: Int = 0): String? {
        try {
            val data = Base64.decode(base64, flags)
            return String(data, StandardCharsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Divides by the display density and adds 0.5 before truncating, which rounds to the nearest
     * value: 300 px at density 2.0 gives 150.5, then 150.
     */
    fun pixelToDp(context: Context, value: Int): Int {
        val scale = context.resources.displayMetrics.density
        return value.div(scale).plus(0.5f).toInt()
    }

    /**
     * Here applyDimension multiplies by the density: at 2.625, 10 dp is 26.25 px, and adding 0.5
     * then truncating gives 26.
     */
    fun dpToPixel(context: Context, dps: Int): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val pixels: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps.toFloat(), displayMetrics)
        return (pixels + 0.5f).toInt()
    }

    /**
     * Works like dpToPixel but applies the user's font scale as well, so that setting changes the
     * result.
     */
    fun spToPixel(context: Context, sps: Int): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val pixels: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps.toFloat(), displayMetrics)
        return (pixels + 0.5f).toInt()
    }

    /**
     * Returns true only for ADHOC builds whose current time is past the configured dlcDate, which
     * is parsed as local midnight of that day. In that case it hides the activity's content view
     * and shows a dialog whose positive button finishes the activity. A missing or unparsable date
     * ends in the catch and yields false.
     */
    fun checkDLC(activity: Activity): Boolean {
        if (BuildType.currentBuildType() != BuildType.ADHOC) {
            return false
        }
        try {
            val now = Date()
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val dlcDate = dateFormatter.parse(AppConfig.sharedInstance().dlcDate())
            if (now.time > dlcDate.time) {
                val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
                rootView.visibility = View.GONE

                DialogUtils.Builder()
                        .title("globals.info")
                        .message("AppDelegate.demoExpired.message")
                        .positive("globals.ok")
                        .positiveAction(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                activity.finish()
                            }
                        })
                        .buildAndShow()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Sandbox takes precedence over demo, so a training with both flags shows the test caption. A
     * training with neither flag hides the overlay.
     */
    fun showBannerOverlayIfNeeded(training: Training, overlayView: TextView) {
        if (training.isSandbox) {
            overlayView.text = StringUtils.toUpperCase(localized("CatalogueViewController.training.test.caption"))
            overlayView.visibility = View.VISIBLE
        } else {
            if (training.isDemo) {
                overlayView.text = StringUtils.toUpperCase(localized("CatalogueViewController.training.demo.caption"))
                overlayView.visibility = View.VISIBLE
            } else {
                overlayView.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the counter and computes the next value, retrying if another thread changed the
     * counter in between. It returns the value it read, so ids start at 1 and stay within
     * 1..0xFFFFFF.
     */
    fun generateViewId(): Int {
        while (true) {
            val result = sNextGeneratedId.get()
            var newValue = result + 1
            if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result
            }
        }
    }

}
