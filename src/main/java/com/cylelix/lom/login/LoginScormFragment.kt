/*
 * Lets a learner sign in with a typed code instead of a web page. The login button or the keyboard
 * Done action starts the flow. If the CGU check is enabled, the EULA dialog opens first and login
 * only starts when its CGUAcceptedEvent arrives. startLogin shows a loading indicator and passes
 * the LoginManager observable to manageObservable. Results come back as EventBus events: success
 * shows a welcome dialog, and failure shows an alert or a dialog with a help option. helpURL is
 * read in configureStyle and then drives the help button's visibility, help(), and the choice of
 * failure dialog.
 */
package com.cylelix.lom.login

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView

import butterknife.OnClick

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ConfigurationManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Login screen for SCORM content  */
class LoginScormFragment : LoginFragment() {

    /**
     * A null or empty value hides the help button, makes help() do nothing and turns login
     * failures into a plain alert.
     */
    private var helpURL: String? = null

    override fun onResume() {
        super.onResume()
        // Clearing on every resume means a code typed earlier is gone when the user returns to
        // this screen.
        loginEditText.setText("")
    }

    override fun onPause() {
        // The keyboard is hidden before the base pause runs, so it is not left open once the
        // screen is paused.
        UIUtils.hideSoftKeyboard(loginEditText)
        super.onPause()
    }

    override fun configureStyle() {
        super.configureStyle()
        helpURL = AppConfig.sharedInstance().loginScormHelpUrl()
        if (TextUtils.isEmpty(helpURL)) {
            // view!! requires configureStyle to run after the fragment's view exists; the safe
            // call on helpButton tolerates a layout without that button.
            val helpButton = view!!.findViewById<ImageButton>(R.id.helpButton)
            helpButton?.visibility = View.GONE
        } else {
            val helpButton = view!!.findViewById<ImageButton>(R.id.helpButton)
            helpButton?.setImageDrawable(AssetsManager.sharedInstance().imageForFile("ui/buttons/button_help.png"))
        }
        loginEditText.hint = localized("LoginViewController.code.placeholder")
        // Only IME_ACTION_DONE is consumed by returning true; every other action returns false so
        // the default editor handling still applies.
        loginEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UIUtils.hideSoftKeyboard(loginEditText)
                login()
                return@OnEditorActionListener true
            }
            false
        })
    }

    private fun startLogin() {
        EventBus.getDefault().post(ShowLoadingEvent(localized("globals.loading")))
        // The code is sent exactly as typed, so surrounding spaces are not trimmed (" ab " is sent
        // with its spaces).
        manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationCodeFromScorm(loginEditText!!.text!!.toString()))
    }

    override fun analyticsScreenViewName(): String {
        return "LoginSCORM"
    }

    override fun allowMessageQueuePopups(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_login_scorm
    }

    private fun userCredentialsValid(): Boolean {
        // Only emptiness is rejected, so a code made only of spaces passes this check.
        if (TextUtils.isEmpty(loginEditText!!.text)) {
            AlertsUtils.alertInfo(localized("LoginViewController.codeMissing.message"))
            return false
        }
        return true
    }

    @OnClick(R.id.loginButton)
    fun loginButtonPressed(): Unit {
        if (userCredentialsValid()) {
            UIUtils.hideSoftKeyboard(loginEditText)
            // With the check enabled, nothing starts here; startLogin waits for the
            // CGUAcceptedEvent handler further down.
            if (ConfigurationManager.get().checkCGUEnabled) {
                val dialogFragment = EULADialogFragment.newInstance(false)
                NavigationUtils.showDialogFragment(dialogFragment)
            } else {
                startLogin()
            }
        } else {
            // A failed validation vibrates the device in addition to the alert already shown by
            // userCredentialsValid.
            UIUtils.vibrate(requireContext(), 400)
        }
    }

    @OnClick(R.id.helpButton)
    fun help(): Unit {
        // This guard makes the method do nothing when no help URL is configured, including when it
        // is called from the failure dialog.
        if (!TextUtils.isEmpty(helpURL)) {
            NavigationUtils.showUrlInAppBrowser(requireContext(), helpURL, localized("globals.help"), true, true)
        }
    }

    @Subscribe
    override fun onEvent(event: UserLoginSuccessEvent): Unit {
        // The loading indicator is hidden first so it does not cover the welcome dialog.
        EventBus.getDefault().post(HideLoadingEvent())
        val parameters = HashMap<String, String>()
        // The USERNAME key fills the placeholder in the localized welcome template with the
        // current learner's login.
        parameters["USERNAME"] = Learner.currentLearner().login
        val message = localized("LoginViewController.welcome.message", parameters)

        //show welcome message
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_login_scorm)
                .title("LoginViewController.welcome.title")
                .messageText(message)
                .positive("globals.continue")
                .positiveAction(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogUtils.sharedInstance().showBlockingProcessing(activity, localized("globals.loading"))
                        // The base class's success handling is deferred until Continue is tapped,
                        // and a blocking processing dialog is shown just before it.
                        super@LoginScormFragment.onEvent(event)
                    }
                })
                .negative("globals.cancel")
                .negativeAction(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //cancel -> reset login edit text :
                        loginEditText!!.setText("")
                    }
                })
                .buildAndShow();
    }

    @Subscribe
    override fun onEvent(event: UserLoginFailedEvent): Unit {
        UIUtils.vibrate(requireContext(), 400)
        EventBus.getDefault().post(HideLoadingEvent())
        // The choice between a plain alert and a dialog with Help follows the same helpURL rule as
        // the help button.
        if (TextUtils.isEmpty(helpURL)) {
            AlertsUtils.alertInfo(localized("LoginViewController.wrongCode.message"))
        } else {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_code_expired)
                    .title("LoginViewController.wrongCode.title")
                    .message("LoginViewController.wrongCode.message")
                    .positive("globals.ok")
                    .negative("globals.help")
                    .negativeAction(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The Help button reuses help(), which opens helpURL in the in-app
                            // browser.
                            help()
                        }
                    })
                    .buildAndShow()
        }
    }

    @Subscribe
    override fun onEvent(event: EULADialogFragment.CGUAcceptedEvent) {
        (activity?.supportFragmentManager)?.popBackStack()
        startLogin()
    }

    companion object {
        fun newInstance() : LoginScormFragment = LoginScormFragment()
    }
}
