package com.cylelix.lom.utils.sharingManager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.configurationManager.AppConfig

/**
 * Mails to the support address and sharing of the application's link.
 */
class SharingManager private constructor() {

    /**
     * A mail to the configured contact address, describing the application and the device.
     */
    fun sendContactMail(activity: Activity) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", AppConfig.sharedInstance().contactMail(), null))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name_override))
                .putExtra(Intent.EXTRA_TEXT, contactMailContent(activity))
        IntentUtils.executeIntentIfAvailable(activity, intent)
    }

    fun shareApplication(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, AppConfig.sharedInstance().shareApplicationUrl())
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * The body of a mail to the support: application, version, system, device and learner.
     */
    fun contactMailContent(context: Context): String =
            "\n\n---\n" +
                    "${context.getString(R.string.app_name_override)} ${PlatformUtils.getApplicationVersion(context)}\n" +
                    "${PlatformUtils.getAndroidVersionName()} - ${PlatformUtils.getManufacturer()} ${PlatformUtils.getPhoneModel()}\n" +
                    (Learner.currentLearner()?.login ?: "")

    companion object {
        private val instance = SharingManager()

        @JvmStatic
        fun sharedInstance(): SharingManager = instance
    }
}
