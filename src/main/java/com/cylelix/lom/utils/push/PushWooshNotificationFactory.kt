package com.cylelix.lom.utils.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.cylelix.lom.extensions.localized

/**
 * The notification channel push messages are shown in; its name follows the application's
 * language, so it is created again when the language changes.
 */
object PushWooshNotificationFactory {

    private const val CHANNEL_ID = "push_notifications"

    @JvmStatic
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val channel = NotificationChannel(CHANNEL_ID, "PushNotifications.channel.name".localized(), NotificationManager.IMPORTANCE_DEFAULT)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
