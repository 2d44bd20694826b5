package com.cylelix.lom.utils.session

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.events.SessionExpiredEvent
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.tools.ModelHelper

import org.greenrobot.eventbus.EventBus

/**
 * The server refused the current learner's session (DisconnectUserInterceptor left a sticky
 * SessionExpiredEvent): the learner has to log in again. A new login removes the event.
 */
object SessionManager {

    @JvmStatic
    fun isSessionExpired(): Boolean {
        val event = EventBus.getDefault().getStickyEvent(SessionExpiredEvent::class.java) ?: return false
        return !TextUtils.isEmpty(event.expiredLearnerId) && event.expiredLearnerId == ModelHelper.getLearnerId()
    }

    /**
     * Tells the learner once that the session expired; confirming opens the login with the
     * screen's options and closes the screen. A logged-in learner gets the main screen's forced
     * logout dialog (AbstractMainActivity.onEvent(SessionExpiredEvent)) instead: one dialog only.
     */
    @JvmStatic
    fun checkForSessionExpiration(activity: Activity, options: Bundle?) {
        if (!isSessionExpired() || LoginManager.sharedInstance().userLogged() ||
            PreferencesUtils["user_session_expired_popup_displayed", false]) {
            return
        }
        val event = EventBus.getDefault().getStickyEvent(SessionExpiredEvent::class.java)
        DialogUtils.Builder()
            .iconVector(R.drawable.ic_alert_info)
            .title("globals.info")
            .message(event.messageKey)
            .positive("globals.login")
            .positiveAction(ExpirationDialogClickListener(activity, options))
            .cancelable(false)
            .buildAndShow()
    }
}
