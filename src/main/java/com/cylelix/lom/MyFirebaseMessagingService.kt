/*
 * Routes Firebase Cloud Messaging callbacks. Messages that Pushwoosh recognizes go to its helper.
 * Every other message has its data map posted on the default EventBus as a PushReceivedEvent. On a
 * token refresh, the token goes to the TOM server only when a learner already exists in the
 * default Realm, and to AppsFlyer when the app configuration enables it.
 */
package com.cylelix.lom

import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pushwoosh.PushwooshFcmHelper
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.PushReceivedEvent
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.wsTom.services.api.PushToken
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

import io.realm.Realm

import org.greenrobot.eventbus.EventBus

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        when {
            // The Pushwoosh check runs first, so Pushwoosh messages never reach the EventBus.
            PushwooshFcmHelper.isPushwooshMessage(remoteMessage) -> {
                LogUtils.d(TAG, "Received Pushwoosh push message -> Routing to Pushwoosh")
                PushwooshFcmHelper.onMessageReceived(this, remoteMessage)
            }
            // add extras here or choose one of the pushwoosh's methods to know if a push notification has been opened
            else -> {
                LogUtils.d(TAG, "Received regular push message -> Handing it to the screen in front")
                dispatchNonPushwooshMessage(remoteMessage)
            }
        }
    }

    private fun dispatchNonPushwooshMessage(remoteMessage: RemoteMessage) {
        // Only the data payload is forwarded; if no handler is registered for this event type,
        // nothing acts on it.
        EventBus.getDefault().post(PushReceivedEvent(remoteMessage.data))
    }

    override fun onNewToken(token: String) {
        LogUtils.d(TAG, "Refreshed token")

        // This Realm instance is used only for the learner check and is closed before the
        // AppsFlyer step.
        val realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())
        // If no learner exists yet, this call does not send the token to the server.
        if (Learner.learnerCreated(realm)) {
            sendRegistrationToServer(token)
        }
        realm.close()

        if (AppConfig.sharedInstance().analyticsAppsFlyerEnabled()) {
            LogUtils.d(TAG, "Refreshed token: sending to AppsFlyer server")
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }
    }

    /**
     * Sends the push token to the TOM server.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        LogUtils.d(TAG, "Refreshed token: sending to TOM server")
        // Subscribing starts the request; the returned disposable is not kept, so nothing here
        // cancels it.
        PushToken.sendToken(token).subscribeWith(SimpleDisposableObserver())
    }

}
