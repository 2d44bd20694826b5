/*
 * Handles a click on the session-expired popup: it records in preferences that the popup was
 * shown, opens login and finishes the host screen.
 */
package com.cylelix.lom.utils.session

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.preferences.PreferencesUtils

/**
 * The context must be an Activity, because onClick casts it in order to finish the screen.
 */
internal class ExpirationDialogClickListener(private val context: Context, private val options: Bundle?) : View.OnClickListener {
    override fun onClick(view: View) {
        PreferencesUtils["user_session_expired_popup_displayed"] = true
        NavigationUtils.showLogin(context, options)
        (context as Activity).finish()
    }
}
