/*
 * Runs the standard login screen: it styles and localizes the credential fields, buttons and the
 * optional WeChat row from configuration keys, then turns taps into calls on the shared
 * LoginManager. Password login, auth-token login from launch options and WeChat-code login each
 * show a loading state first, then pass the returned subscription, cast to Disposable, to
 * manageObservable. Launch options are read each time the view is created, after login mode is
 * shown on a fresh start. Registration and password recovery each pick between a dialog and
 * navigation depending on configuration.
 */
package com.cylelix.lom.login

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnClick
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.dialogs.login.secretQuestion.SecretQuestionDialogFragment
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.wechat.WeChatLoginCodeEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class LoginFragment : AbstractLoginFragment() {

    private val loginManager: LoginManager = LoginManager.sharedInstance()

    @BindView(R.id.credentialsLayout)
    protected lateinit var credentialsLayout: LinearLayout
    @BindView(R.id.loginEditText)
    protected lateinit var loginEditText: EditText
    /**
     * Views bound to nullable fields are always reached through safe calls, so styling, texts and
     * validation skip them when they are null.
     */
    @BindView(R.id.loginSeparator)
    protected var loginSeparator: View? = null
    @BindView(R.id.passwordEditText)
    protected var passwordEditText: EditText? = null
    @BindView(R.id.passwordSeparator)
    protected var passwordSeparator: View? = null
    @BindView(R.id.forgottenPasswordTextView)
    protected var forgottenPasswordTextView: TextView? = null

    @BindView(R.id.separator_left)
    protected var separatorLeft: View? = null
    @BindView(R.id.or)
    protected var orTextView: TextView? = null
    @BindView(R.id.separator_right)
    protected var separatorRight: View? = null

    @BindView(R.id.or_layout)
    protected var orLayout: ViewGroup? = null

    @BindView(R.id.loginButton)
    protected lateinit var loginButton: Button

    @BindView(R.id.wechat_button)
    protected var weChatButton: Button? = null

    @BindView(R.id.registerButton)
    protected lateinit var registerButton: TextView

    override fun analyticsScreenViewName(): String {
        return "LoginStandard"
    }

    override fun getLayoutResource(): Int = R.layout.fragment_login

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Login mode is forced only on a fresh start, not when restoring from saved state; launch
        // options are handled in both cases.
        if (savedInstanceState == null)
            showLoginMode()
        handleLaunchOptions()
    }

    override fun onPause() {
        // The keyboard is hidden from the password field before the fragment pauses.
        UIUtils.hideSoftKeyboard(passwordEditText)
        super.onPause()
    }

    private fun handleLaunchOptions() {
        // Without options nothing happens; an unknown action name is also ignored.
        val options = options ?: return
        val action = options.getString("name")
        if (action != null) {
            // The action name is matched ignoring case, so "AUTOLOGIN" and "autoLogin" both take
            // this branch.
            if ("autoLogin".equals(action, ignoreCase = true)) {
                val shasToken = options.getString("authToken")
                // A null or empty token does nothing at all: no loading event is posted and no
                // login starts.
                if (!TextUtils.isEmpty(shasToken)) {
                    EventBus.getDefault().post(ShowLoadingEvent())
                    manageObservable(loginManager.logUserWithAuthenticationToken(shasToken, false) as Disposable)
                }
            } else if ("registration".equals(action, ignoreCase = true)) {
                val activity = requireActivity()
                NavigationUtils.showRegistration(activity)
            }
        }
    }

    override fun configureStyle() {
        // The first state matches unfocused and the second focused, so the hint uses the
        // configured placeholder color when unfocused and color 0, fully transparent, while the
        // field has focus.
        val states = arrayOf(intArrayOf(-android.R.attr.state_focused), intArrayOf(android.R.attr.state_focused))
        val colors = intArrayOf(style.colorForKey("login.fields.placeholder.text.color"), 0)
        val colorStateListPlaceholder = ColorStateList(states, colors)

        loginSeparator?.setBackgroundColor(style.colorForKey("login.fields.separator"))
        passwordSeparator?.setBackgroundColor(style.colorForKey("login.fields.separator"))

        loginEditText.setBackgroundColor(Color.TRANSPARENT)
        loginEditText.setHintTextColor(colorStateListPlaceholder)
        loginEditText.style("login.fields.text")

        passwordEditText?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setHintTextColor(colorStateListPlaceholder)
            style("login.fields.text")
            // Submit the credentials from the keyboard action
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done on the password keyboard runs the same validation and login
                    // path as tapping the login button.
                    login()
                    true
                } else {
                    false
                }
            }
        }

        forgottenPasswordTextView?.apply {
            style("login.reset.text")
            // Password reset is removed from the layout entirely when reset is disabled in the
            // configuration.
            visibility =
                if (AppConfig.sharedInstance().resetCredentialsEnabled())
                    View.VISIBLE
                else
                    View.GONE
        }

        // Login button
        style.configureButton(loginButton, StringUtils.toUpperCase(localized("LoginViewController.login.caption")), "login.button", true)

        // Register button
        val hasRegisterUrl = !TextUtils.isEmpty(AppConfig.sharedInstance().registrationUrl())
        // The register label has two lines, the second wrapped in bold tags that styleWithParser
        // interprets.
        val registerText = localized("LoginViewController.register.title") + "\n<b>" + localized("LoginViewController.register.caption") + "</b>"
        registerButton.styleWithParser(registerText, "login.create.text")
        // Without a registration URL the button is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout, and it is disabled so it cannot be tapped.
        if (hasRegisterUrl)
            registerButton.apply {
                visibility = View.VISIBLE
                isEnabled = true
            }
        else
            registerButton.apply {
                visibility = View.INVISIBLE
                isEnabled = false
            }

        // Texts are set after the styling above, the default account is filled in afterwards, and
        // the base class styling runs last.
        configureTexts()
        setDefaultAccount()

        configureWeChat()

        super.configureStyle()
    }

    private fun configureWeChat() {
        // WeChat button
        weChatButton?.run {
            style.configureButton(this, StringUtils.toUpperCase(localized("LoginViewController.wechat.button")), "login.wechat.button", true)
            this@LoginFragment.context?.let {
                // The non-null assertion throws if the WeChat drawable cannot be loaded.
                val drawableWeChat = ContextCompat.getDrawable(it, R.drawable.ic_wechat)!!
                DrawableUtils.tintDrawable(drawableWeChat, style.colorForKey("login.wechat.picto"))
                setCompoundDrawablesWithIntrinsicBounds(drawableWeChat, null, null, null)
            }
        }
        separatorLeft?.setBackgroundColor(style.colorForKey("login.separator"))
        separatorRight?.setBackgroundColor(style.colorForKey("login.separator"))
        orTextView?.style("login.separator.text")
        orTextView?.text = localized("LoginViewController.or.caption")

        // When WeChat is disabled, both the "or" separator row and the WeChat button are hidden.
        UIUtils.hideViewsOnCondition(!AppConfig.sharedInstance().isWeChatEnabled, orLayout, weChatButton)
    }

    /**
     * Reapplies every localized string separately from styling; configureStyle also calls it, so
     * texts set here override those set while configuring buttons.
     */
    override fun configureTexts() {
        super.configureTexts()
        loginEditText.hint = localized("LoginViewController.login.placeholder")
        passwordEditText?.hint = localized("LoginViewController.password.placeholder")
        forgottenPasswordTextView?.text = localized("LoginViewController.forgottenPassword.button.title")

        loginButton.text = StringUtils.toUpperCase(localized("LoginViewController.login.caption"))
        weChatButton?.text = StringUtils.toUpperCase(localized("LoginViewController.wechat.button"))
        orTextView?.text = localized("LoginViewController.or.caption")

        val registerText = localized("LoginViewController.register.title") + "\n<b>" + localized("LoginViewController.register.caption") + "</b>"
        registerButton.styleWithParser(registerText, "login.create.text")
    }

    private fun setDefaultAccount() {
        // Prefills the fields from configured default credentials; an empty or missing value
        // leaves the matching field as it is.
        val login = AppConfig.sharedInstance().stringForKey("defaultAccount.login")
        val password = AppConfig.sharedInstance().stringForKey("defaultAccount.password")
        if (!TextUtils.isEmpty(login))
            loginEditText.setText(login)
        passwordEditText?.apply {
            if (!TextUtils.isEmpty(password)) {
                setText(password)
            }
        }
    }

    /**
     * Login is checked before password, and only the first problem is alerted; for example login
     * "" with password "x" shows the login-missing message and returns false.
     */
    private fun userCredentialsValid(login: String?, password: String?): Boolean {
        if (TextUtils.isEmpty(login)) {
            AlertsUtils.alertInfo(localized("LoginViewController.loginMissing.message"))
            return false
        }
        // The password is checked only when the password field exists; without it any password
        // passes.
        passwordEditText?.apply {
            if (TextUtils.isEmpty(password)) {
                AlertsUtils.alertInfo(localized("LoginViewController.passwordMissing.message"))
                return false
            }
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WeChatLoginCodeEvent) {
        // An empty code means WeChat returned nothing usable, so the screen goes back to login
        // mode.
        if (TextUtils.isEmpty(event.code)) {
            showLoginMode()
            loginButton.postDelayed({ }, 1000)
        } else {
            // The loading text is set and shown immediately, while the WeChat login itself starts
            // after a 1000 ms delay posted on the login button.
            loadingMessage.text = localized("globals.loading")
            showLoadingMode()
            loginButton.postDelayed({ manageObservable(loginManager.logUserWithWeChatCode(event.code) as Disposable) }, 1000)
        }
    }

    @OnClick(R.id.loginButton)
    fun login() {
        val login = loginEditText.text.toString()
        // A missing password field yields an empty password, which validation accepts because it
        // checks the password only when the field exists.
        val password = passwordEditText?.text?.toString() ?: ""
        if (userCredentialsValid(login, password)) {

            UIUtils.hideSoftKeyboard(loginEditText)
            // Loading is announced before the login request starts, and only after the keyboard is
            // hidden.
            EventBus.getDefault().post(ShowLoadingEvent())
            manageObservable(loginManager.logUserWithLoginPassword(login, password) as Disposable)
        } else {
            // Invalid input sends nothing; the validator has already shown its alert and the
            // device vibrates.
            UIUtils.vibrate(requireContext(), 400)
        }
    }

    @OnClick(R.id.wechat_button)
    fun loginWeChat() {
        val config = AppConfig.sharedInstance()
        // When WeChat is disabled only an error is logged, and the loading mode is not shown.
        if (config.isWeChatEnabled) {
            showLoadingMode()
            LoginManager.sharedInstance().connectToWeChat(context)
        } else {
            LogUtils.e(TAG, "WeChat is not properly configured")
        }
    }

    @OnClick(R.id.registerButton)
    fun register() {
        val hasCgu = ConfigurationManager.get().checkCGUEnabled
        if (hasCgu) {
            // The pending action is stored as Registration before the EULA dialog opens, so it can
            // be read once the dialog is handled.
            currentAction = AbstractLoginFragment.LoginAction.Registration
            val fragment = EULADialogFragment.newInstance(false)
            NavigationUtils.showDialogFragment(fragment)
        } else {
            val activity = requireActivity()
            NavigationUtils.showRegistration(activity)
        }
    }

    @OnClick(R.id.forgottenPasswordTextView)
    fun forgottenPassword() {
        val url = AppConfig.sharedInstance().lostPasswordUrl()

        // A null or empty lost-password URL falls back to the secret question dialog; otherwise
        // the URL opens in the in-app browser.
        if (TextUtils.isEmpty(url)) {
            val fragment = SecretQuestionDialogFragment.newInstance()
            NavigationUtils.showDialogFragment(fragment)
        } else {
            val context = requireContext()
            NavigationUtils.showUrlInAppBrowser(context, url, null, true, true)
        }
        // The tracking event is sent in both branches.
        EventsTrackingManager.sharedInstance().trackEvent("AskForPassword", "Action")
    }

    companion object {

        private val TAG = LoginFragment::class.java.simpleName

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }

        /**
         * Wraps the given options under "arg_options" in a fresh arguments bundle; null options
         * give an empty bundle without that key.
         */
        fun newInstance(options: Bundle?): LoginFragment {

            val arguments = Bundle()

            options?.let { arguments.putBundle("arg_options", it) }

            val loginFragment = LoginFragment()
            loginFragment.arguments = arguments
            return loginFragment
        }
    }
}
