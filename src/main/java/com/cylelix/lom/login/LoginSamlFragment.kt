/*
 * Drives a SAML sign-in: it fetches an auth configuration from the server, then either loads the
 * resolved login URL in the inherited web view or opens it in an external browser. Preference
 * flags carry state across the trip to the browser, so that the next loadWebLogin call dismisses
 * the screen or completes an auto-login from the fragment arguments instead of fetching again. In
 * the web view, a WebViewClient watches navigations; when the flow comes back to the login host
 * after leaving it, it shows loading and starts a timeout that stops the page and alerts. Event
 * bus handlers turn an auth token into a login, or on failure load the logout URL and reset state.
 */
package com.cylelix.lom.login

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.SamlLogoutEvent
import com.cylelix.lom.events.login.UserCreationCompletedEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.instancesManager.InstancesManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.Authentication
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * use the "newInstance()" method to initialize the fragment
 */
class LoginSamlFragment : LoginWebFragment() {
    companion object {
        private const val LOGIN_URL_KEY = "loginURL"
        private const val LOGOUT_URL_KEY = "logoutURL"
        private const val OUT_OF_APP_KEY = "outOfAppLogin"
        private const val AUTH_CONFIG_KEY = "authConfig"
        /**
         * Delay in milliseconds (five seconds) before the timeout runnable stops the page load and
         * shows an error.
         */
        private const val REQUEST_TIMEOUT: Long = 5000

        /**
         * One handler is shared by every instance of the fragment, and startTimer, stopTimer and
         * the token handler clear all of its callbacks, not only this fragment's.
         */
        private val handler = Handler()

        /**
         * The bundle becomes the arguments that loadWebLogin reads, such as "name", "authToken"
         * and "profileCreation".
         */
        fun newInstance(options: Bundle?) : LoginSamlFragment {
            val fragment = LoginSamlFragment()
            fragment.arguments = options
            return fragment
        }
    }

    internal var loginURL: Uri? = null
    internal var logoutURL: Uri? = null
    internal var outOfAppLogin: Boolean = false
    /**
     * Becomes true once a navigation goes to a host other than the login URL's host, so a later
     * navigation back to that host counts as the end of the external sign-in.
     */
    private var didChangeDomain: Boolean = false
    /**
     * Built in onCreate, so startTimer must not run before onCreate.
     */
    private var timer: Runnable? = null

    override fun analyticsScreenViewName(): String = "LoginSAML"

    override fun getLayoutResource(): Int = R.layout.fragment_login_saml

    override val loginUrl: String
        get() = loginURL!!.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only if it is still posted REQUEST_TIMEOUT after startTimer; showLoginMode, onPause
        // and a received auth token all cancel it first.
        timer = Runnable {
            webviewFragment?.webView?.stopLoading()
            AlertsUtils.alertError(localized("globals.error.webViewLoadingDidFail.message"))
        }

        webClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Leaves the loading state only after the first page finishes; later page loads
                // leave the view as it is.
                if(this@LoginSamlFragment.initialLoadingInProgress){
                    showLoginMode()
                    initialLoadingInProgress = false
                }
            }

            // Trace: the login is on host A. A navigation to host B sets didChangeDomain. The next
            // navigation to host A, other than the exact login URL, posts ShowLoadingEvent and
            // starts the timeout. A navigation equal to the login URL, ignoring case, clears the
            // flag.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.equals(loginUrl, true)) {
                    didChangeDomain = false
                } else {
                    val uri1 = Uri.parse(loginUrl)
                    val uri2 = Uri.parse(url)
                    if (uri1.host.equals(uri2.host, true) && didChangeDomain) {
                        EventBus.getDefault().post(ShowLoadingEvent())
                        startTimer()
                    }
                    else {
                        didChangeDomain = true
                    }
                }
                // Returning false lets the web view load every URL itself, so this method only
                // observes navigations.
                return false
            }

            // Any load error drops the loading state, and through showLoginMode it also cancels a
            // pending timeout.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                showLoginMode()
            }
        }
    }

    override fun onResume() {
        // Coming back after the browser was launched clears both browser flags before the
        // superclass resume runs.
        val launchIntent :Boolean = PreferencesUtils.get("has_launched_browser_intent", false)
        if (launchIntent) reset()
        super.onResume()
    }

    override fun onPause() {
        // Cancels any pending timeout so it cannot alert while the fragment is paused.
        stopTimer()
        super.onPause()
    }

    private fun startTimer() {
        // Clearing everything first keeps at most one timeout pending, so each new redirect
        // restarts the five seconds.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(timer, REQUEST_TIMEOUT)
    }

    private fun stopTimer() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Every return to the login view cancels the timeout.
     */
    override fun showLoginMode() {
        super.showLoginMode()
        stopTimer()
    }

    override fun loadWebLogin() {
        loadingMessage.text = localized("globals.loading")
        showLoadingMode()

        // This flag is set only when the login went out to the browser; the screen then acts on
        // its arguments instead of fetching the config again.
        val shouldDismissOnResume :Boolean = PreferencesUtils.get("should_dismiss_on_application_resume", false)
        if (shouldDismissOnResume) {
            val args = arguments
            if (args != null) {
                val name = args.getString("name")
                // "tosDeclined" and any name other than "autoLogin" close the screen. "autoLogin"
                // with a non-empty token posts UserCreationCompletedEvent, which is handled below,
                // and with an empty token it does nothing. Null arguments do nothing at all.
                if (name != null && name == "tosDeclined") {
                    resetAndClose()
                } else if (name != null && name == "autoLogin") {
                    val authToken = args.getString("authToken")
                    val profileCreation = args.getBoolean("profileCreation")
                    if (!TextUtils.isEmpty(authToken)) {
                        EventBus.getDefault().post(UserCreationCompletedEvent(authToken, profileCreation, null))
                    }
                } else {
                    resetAndClose()
                }
            }

            return
        }

        // The flag is consumed once, and the config fetch is skipped for this call.
        val openedAnotherScreen :Boolean = PreferencesUtils.get("login_opened_another_screen", false)
        if (openedAnotherScreen) {
            PreferencesUtils.remove("login_opened_another_screen")
            return
        }

        // The config response is reduced to its JSON object. Both success and failure end in
        // either a loaded login or a dialog that returns to the video introduction and finishes
        // the activity.
        manageObservable(Authentication.getSamlConfig()
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext { jsonObject ->
                    val authConfig = jsonObject.optJSONObject(AUTH_CONFIG_KEY)
                    // A missing login URL key yields an empty value and sends the flow to the
                    // error dialog below.
                    val loginUrlString = authConfig.optString(LOGIN_URL_KEY)
                    val logoutUrlString = authConfig.optString(LOGOUT_URL_KEY)
                    outOfAppLogin = authConfig.optBoolean(OUT_OF_APP_KEY)

                    if (!TextUtils.isEmpty(loginUrlString)) {
                        // Placeholders in both URLs are filled with URL-encoded values.
                        val resolvedLoginUrl = StringUtils.resolvedStringPlaceholders(loginUrlString, StringUtils.EscapingMethod.URLEncode, false)
                        val resolvedLogoutUrl = StringUtils.resolvedStringPlaceholders(logoutUrlString, StringUtils.EscapingMethod.URLEncode, false)
                        loginURL = Uri.parse(resolvedLoginUrl)
                        logoutURL = Uri.parse(resolvedLogoutUrl)

                        if (outOfAppLogin) {
                            // Both flags are set before the browser opens, so that resume and the
                            // next loadWebLogin know the login went out of the app.
                            PreferencesUtils.set("should_dismiss_on_application_resume", true)
                            PreferencesUtils.set("has_launched_browser_intent", true)
                            // The query parameters tell the login page the app's package, display
                            // name, language and current instance.
                            loginURL = loginURL!!.buildUpon()
                                    .appendQueryParameter("bundleid", requireContext().packageName)
                                    .appendQueryParameter("appname", getString(R.string.app_name_override))
                                    .appendQueryParameter("applocale", LocalizationManager.currentLanguageCode)
                                    .appendQueryParameter("instance", InstancesManager.sharedInstance().currentInstanceCode())
                                    .build()
                            IntentUtils.executeIntentIfAvailable(requireContext(), IntentUtils.newShowInBrowserIntent(loginURL.toString()))
                        } else {
                            // In-app mode loads loginUrl, which reads loginURL, in the inherited
                            // web view.
                            super.loadWebLogin()
                        }
                    }
                    else {
                        EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("SAML configuration retrieval failed"))
                        DialogUtils.Builder()
                                .title("globals.standard.network.error.title")
                                .message("globals.standard.network.error.message")
                                .positive("globals.ok")
                                .positiveAction(View.OnClickListener {
                                    NavigationUtils.showVideoIntroduction(requireContext(), null)
                                    activity?.finish()
                                })
                                .buildAndShow()
                    }
                }
                .doOnError { error ->
                    EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("SAML configuration retrieval failed", error))
                    DialogUtils.Builder()
                            .title("globals.standard.network.error.title")
                            .message("globals.standard.network.error.message")
                            .positive("globals.ok")
                            .positiveAction(View.OnClickListener {
                                NavigationUtils.showVideoIntroduction(requireContext(), null)
                                activity?.finish()
                            })
                            .buildAndShow()
                }
                .subscribeWith(SimpleDisposableObserver()))
    }

    private fun reset() {
        PreferencesUtils.set("should_dismiss_on_application_resume", false)
        PreferencesUtils.set("has_launched_browser_intent", false)
    }

    private fun resetAndClose() {
        reset()
        NavigationUtils.showVideoIntroduction(requireContext(), null)
        activity?.finish()
    }

    @Subscribe
    override fun onEvent(event: UserLoginWSEvent) {
        // The response is handed to LoginManager and then cleared, so loginJSONData is held only
        // during this call.
        loginJSONData = event.responseData
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, event.afterProfileCreation)
        loginJSONData = null
    }

    @Subscribe
    override fun onEvent(event: UserCreationCompletedEvent) {
        // The flags are cleared first so that a later resume or load does not treat the login as
        // still in the browser.
        reset()
        if (TextUtils.isEmpty(event.authToken)) {
            EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("Empty authToken"))
            AlertsUtils.alertInfo(localized("globals.standard.network.error.message"))
        }
        else {
            EventBus.getDefault().post(ShowLoadingEvent())
            manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationToken(event.authToken, event.profileCreation))
            // Clears the shared handler so the web view timeout cannot fire while the token login
            // runs.
            handler.removeCallbacksAndMessages(null)
        }
    }

    @Subscribe
    override fun onEvent(event: UserLoginFailedEvent) {
        // After the base failure handling, this clears the flags and the other-screen marker and,
        // when a logout URL was configured, loads it with a loading indicator. It also resets
        // didChangeDomain so redirect tracking starts fresh.
        super.onEvent(event)
        reset()
        PreferencesUtils.remove("login_opened_another_screen")
        if (logoutURL != null) {
            webviewFragment?.loadUrl(logoutURL.toString())
            EventBus.getDefault().post(ShowLoadingEvent())
        }
        didChangeDomain = false
    }

    @Subscribe
    fun onEvent(event: SamlLogoutEvent) {
        loadWebLogin()
    }
}
