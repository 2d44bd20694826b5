/*
 * Shows the terms of service fetched from the server in a WebView. When started with the accept
 * flag, it lets the user accept the version number stored in preferences. The accept button's
 * click is wired when the fetch subscribes. Accepting sends the learner ID and token, taken either
 * from a pending login or from the current learner. It then resumes the pending login if there is
 * one, clears the stored version and closes.
 */
package com.cylelix.lom.tos

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxkotlin.subscribeBy
import org.json.JSONObject

class TOSActivity : AbstractActivity() {
    /**
     * Read from the intent in onCreate. While it is true the back button is ignored, and a failed
     * accept request sets it back to false.
     */
    private var showAcceptButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tos)

        showAcceptButton = intent.getBooleanExtra(ARG_SHOW_ACCEPT_BUTTON, false)

        configureStyle()

        // On a fetch error a network alert is shown and the screen finishes 500 ms later, through
        // a post on the root layout.
        manageObservable(TOS.getTOSBlocks()
            .doOnSubscribe {
                findViewById<Button>(R.id.acceptButton).setOnClickListener { acceptTOS() }
            }
            .subscribeBy(
                onError = {
                    AlertsUtils.networkError()
                    findViewById<FrameLayout>(R.id.rootLayout).postDelayed({ finish() }, 500)
                },
                onNext = { configureContent(it) }
            ))
    }

    override fun onBackPressed() {
        if (!showAcceptButton) {
            super.onBackPressed()
        }
    }

    private fun configureStyle() {
        findViewById<ImageButton>(R.id.closeButton).apply {
            DrawableUtils.tintDrawable(drawable, Color.BLACK)
        }
        findViewById<Button>(R.id.acceptButton).apply {
            style("tos.accept.button", null, "globals.accept".localized(), true)
        }
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            finish()
        }
    }

    private fun configureContent(json: JSONObject) {
        WSUtils.response(json)?.apply {
            val styleBlock = "<div style=\"padding:20px\">"
            // The server HTML is wrapped in a div with 20px padding and Base64-encoded, so
            // loadData gets it with the base64 encoding flag. Nothing is loaded when
            // WSUtils.response returns null.
            val data = "$styleBlock${optString("content")}</div>".toByteArray()
            val base64 = Base64.encodeToString(data, Base64.DEFAULT)
            findViewById<WebView>(R.id.webview).loadData(base64, "text/html", "base64")
        }
    }

    fun acceptTOS() {
        // -1 is the default when no TOS version is stored, and in that case tapping accept does
        // nothing.
        val currentTOSVersion = PreferencesUtils["current_tos_version", -1]
        if (currentTOSVersion == -1) {
            return
        }
        var learnerID: String
        var token: String

        // Pending login state
        if (LoginManager.sharedInstance().hasPendingLogin()) {
            learnerID = LoginManager.sharedInstance().pendingLoginState.learnerID
            token = LoginManager.sharedInstance().pendingLoginState.authToken
        }
        else { //Real logged user
            learnerID = Learner.currentLearner().uid
            token = AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner())
        }

        manageObservable(TOS.acceptTOS(learnerID, currentTOSVersion.toString(), token)
            .subscribeBy(
                onError = { showAcceptButton = false },
                onNext = {
                    if (LoginManager.sharedInstance().hasPendingLogin()) {
                        LoginManager.sharedInstance().continueLogin()
                    }
                    resetAndClose()
                }
            ))
    }

    /**
     * Removing the stored version makes any later acceptTOS call return early until a new version
     * is stored.
     */
    fun resetAndClose() {
        PreferencesUtils.remove("current_tos_version")
        finish()
    }

    companion object {
        private const val ARG_SHOW_ACCEPT_BUTTON = "arg_show_accept_button"

        fun getIntent(context: Context, showAcceptButton: Boolean): Intent {
            val intent = Intent(context, TOSActivity::class.java)
            intent.putExtra(ARG_SHOW_ACCEPT_BUTTON, showAcceptButton)
            // With FLAG_ACTIVITY_CLEAR_TOP, if a TOSActivity is already in the task, the
            // activities above it are removed instead of another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
