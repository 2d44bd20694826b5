/*
 * Opens the phone dialer for a number, either directly or after the user accepts a confirmation
 * dialog, and reads two device states: network roaming and airplane mode. In the confirmation
 * path, the positive button's listener calls back into dial with the same context and number, and
 * the negative button only cancels the dialog.
 */
package com.cylelix.framework.communication

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import com.cylelix.framework.utils.LogUtils

object PhoneUtils {

    fun dial(context: Context, phoneNumber: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills the dialer with the tel: URI and the user still places the
            // call, so no call permission is needed.
            intent.data = Uri.parse("tel:$phoneNumber")
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e("Failed to dial number $phoneNumber: ${e.message}")
        }
    }

    fun dialWithConfirmation(context: Context, phoneNumber: String, titleResID: Int, message: String?,
                             yesResID: Int, noResID: Int) {

        val builder = AlertDialog.Builder(context)

        builder.setTitle(titleResID)
        builder.setMessage(message)
        // With cancelling disabled, back presses and outside taps leave the dialog open, so it
        // closes only through one of its two buttons.
        builder.setCancelable(false)
        builder.setPositiveButton(context.getText(yesResID), DialOnClickListener(context, phoneNumber))
        builder.setNegativeButton(context.getText(noResID), CancelOnClickListener)

        val alert = builder.create()
        alert.show()

    }

    private object CancelOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private class DialOnClickListener internal constructor(private val context: Context, private val phoneNumber: String) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dial(context, phoneNumber)
        }
    }

    fun isRoaming(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.isNetworkRoaming
    }

    fun isInAirplaneMode(context: Context): Boolean {
        return try {
            // Any non-zero stored value counts as on, and a missing setting reads as off.
            Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON) != 0
        } catch (e: Settings.SettingNotFoundException) {
            false
        }

    }

}
