/*
 * Hosts the login screen. On creation it places one login fragment, chosen from the configured
 * login methods. When a UserLoginCompletedEvent arrives through the event bus, it records an
 * analytics event, opens the next screen and finishes. The same SAML, WEB, SCORM precedence picks
 * both the fragment and the tracked event name, so the two always match.
 */
package com.cylelix.lom.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.login.LoginMethodObject
import com.cylelix.lom.data.types.LoginMethod
import com.cylelix.lom.events.login.UserLoginCompletedEvent
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig

import org.greenrobot.eventbus.Subscribe

class LoginActivity : AbstractActivity() {

    private lateinit var loginMethodObjects: List<LoginMethodObject>

    companion object {
        private const val ARG_LOGIN_METHOD = "arg_login_method"
        private const val ARG_OPTIONS = "arg_options"
        
        fun getIntent(context: Context, options: Bundle?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(ARG_OPTIONS, options)
            // If a LoginActivity is already in the task, the activities above it are cleared
            // instead of stacking another login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        UIUtils.resetOrientation(this)

        loginMethodObjects = AppConfig.sharedInstance().loginMethods()

        showLoginFragment()
    }

    override fun onResume() {
        super.onResume()
        Utils.checkDLC(this)
    }

    override fun onBackPressed() {
        LOMCoreApplication.launchRunnable = null
        super.onBackPressed()
    }
    // endregion

    private fun showLoginFragment() {
        val options = intent.extras?.getBundle(ARG_OPTIONS)
        // The fragment is added only when the container is empty, so a fragment the manager
        // restores after recreation, such as a rotation, is not duplicated.
        if (supportFragmentManager.findFragmentById(R.id.root_login_container_view) == null) {
            // Checks run in order, so a configuration listing both SAML and WEB gets the SAML
            // fragment, and one with none of the three gets the password LoginFragment. Only the
            // SAML and password fragments receive the options bundle.
            val fragment = when {
                LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SAML) ->
                    LoginSamlFragment.newInstance(options)
                LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.WEB) ->
                    LoginWebFragment.newInstance()
                LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SCORM) ->
                    LoginScormFragment.newInstance()
                else -> LoginFragment.newInstance(options)
            }
            supportFragmentManager.beginTransaction()
                    .add(R.id.root_login_container_view, fragment)
                    .setReorderingAllowed(true)
                    .commit()
        }
    }

    fun goToIntroduction() {
        val ctx = this
        // A false result moves on to the next candidate: introduction, then welcome, then the main
        // activity as the last resort.
        if(!NavigationUtils.showIntroduction(ctx, options)) {
            if (!NavigationUtils.showWelcome(ctx, options)) {
                NavigationUtils.showMainActivity(ctx, options)
            }
        }
        // Login finishes whichever screen was opened, so back navigation does not return here.
        finish()
    }

    // region User Login completed event
    @Subscribe
    fun onEvent(event: UserLoginCompletedEvent) {
        trackUserLogged()
        goToIntroduction()
    }
    // endregion

    private fun trackUserLogged() {
        //tracking login event
        val eventName = when {
            // Uses the same order as showLoginFragment, so the tracked name matches the fragment
            // the user logged in with.
            LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SAML) ->
                "LoginSaml"
            LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.WEB) ->
                "LoginWeb"
            LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SCORM) ->
                "LoginScorm"
            else ->"LoginPassword"
        }
        EventsTrackingManager.sharedInstance().trackEvent(eventName, "Action")
    }
}
