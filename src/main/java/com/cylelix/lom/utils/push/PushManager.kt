package com.cylelix.lom.utils.push

import android.app.Activity

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.events.PushReceivedEvent
import com.cylelix.lom.utils.deeplink.DeeplinkManager

/**
 * Shows a push message received while the app is in front: its link is opened when the app
 * handles it, otherwise its text is shown.
 */
object PushManager {

    private const val LINK_KEY = "link"
    private const val MESSAGE_KEY = "message"

    @JvmStatic
    fun processPushMessage(activity: Activity, event: PushReceivedEvent) {
        val link = event.data[LINK_KEY]
        if (!link.isNullOrEmpty() && DeeplinkManager.process(activity, link)) {
            return
        }
        val message = event.data[MESSAGE_KEY]
        if (!message.isNullOrEmpty()) {
            DialogUtils.Builder()
                .title("globals.info")
                .messageText(message)
                .positive("globals.ok")
                .buildAndShow()
        }
    }
}
