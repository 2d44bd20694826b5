/*
 * Provides the shared base for login screens: it styles the login view, swaps between a login
 * panel and a loading panel, and runs the sign-in sequence through EventBus events. Subclasses set
 * currentAction, and loginJSONData for a registered user, before the terms dialog; its acceptance
 * event then starts a guest login, a registered login or registration. Update events then either
 * complete a pending training update or load learner progression. A successful progression sync
 * ends with UserLoginCompletedEvent. Handlers that change views run on the main thread, and the
 * others post ShowLoadingEvent or HideLoadingEvent to switch panels.
 */
package com.cylelix.lom.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import butterknife.BindView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.events.EmailValidationRequiredEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.UILogoutUserEvent
import com.cylelix.lom.events.login.UserCreationCompletedEvent
import com.cylelix.lom.events.login.UserLoginCompletedEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.events.login.UserLoginSuccessNeedProfileEditionEvent
import com.cylelix.lom.events.login.UserProgressionSyncFailedEvent
import com.cylelix.lom.events.login.UserProgressionSyncedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.profile.settings.LoginApplicationLanguageView
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

import io.reactivex.rxkotlin.subscribeBy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

abstract class AbstractLoginFragment : AbstractFragment() {
    /**
     * Always bound; its color is the fallback behind the background image, and its handler is used
     * to post delayed alerts on the UI thread.
     */
    @BindView(com.cylelix.tom5.givenchy.mygivenchy.R.id.backgroundImageView)
    protected lateinit var backgroundImageView: SimpleDraweeView
    /**
     * Logo and title are nullable bindings, so a layout may lack them; configureStyle styles them
     * only when both are present.
     */
    @JvmField
    @BindView(com.cylelix.tom5.givenchy.mygivenchy.R.id.logoImageView)
    protected var logoImageView: SimpleDraweeView? = null
    @JvmField
    @BindView(com.cylelix.tom5.givenchy.mygivenchy.R.id.titleTextView)
    protected var titleTextView: TextView? = null
    @BindView(R.id.overlay)
    protected lateinit var overlay: View
    @BindView(R.id.loadingLayout)
    protected lateinit var loadingLayout: LinearLayout
    @BindView(R.id.loadingMessage)
    protected lateinit var loadingMessage: TextView
    @BindView(R.id.loadingProgress)
    protected lateinit var loadingProgress: LottieAnimationView
    @BindView(R.id.loginLayout)
    protected lateinit var loginLayout: LinearLayout
    /**
     * Optional language picker; a language change re-runs configureTexts.
     */
    @JvmField
    @BindView(R.id.languageSpinner)
    protected var languageSpinner: LoginApplicationLanguageView? = null
    /**
     * Set by subclasses before the terms dialog; read once when CGUAcceptedEvent arrives and then
     * cleared, so a second acceptance does nothing.
     */
    protected var currentAction: LoginAction? = null
    /**
     * Login response kept for LoginAsRegisteredUser; handed to updateInAppUser on acceptance and
     * then dropped.
     */
    protected var loginJSONData: JSONObject? = null
    protected var style: StyleManager = StyleManager.sharedInstance()

    protected enum class LoginAction {
        LoginAsRegisteredUser, LoginAsGuest, Registration
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and again in onViewCreated covers a rebuilt view, since onDestroyView
        // unregisters while the fragment lives on; the guard matters because EventBus throws when
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        languageSpinner?.configure()
        languageSpinner?.setListener(object : LoginApplicationLanguageView.Listener {
            override fun onLanguageChanged(spinner: Spinner, language: String, id: Int) {
                configureTexts()
            }
        })
    }

    override fun onDestroyView() {
        // Unregistering with the view keeps handlers from touching destroyed views.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun configureStyle() {
        // The color is set first so it still shows when no background image file exists.
        val backgroundColor = style.colorForKey("login.background")
        backgroundImageView.setBackgroundColor(backgroundColor)
        if (AssetsManager.sharedInstance().fileExists("customer/login/login_background.jpg")) {
            // The blurDisabled flag selects the sharp image; otherwise a blurred copy is loaded
            // with fixed arguments.
            if (StyleManager.sharedInstance().booleanForKey("login.blurDisabled")) {
                AssetsManager.sharedInstance().setImageFromFileFresco("customer/login/login_background.jpg", backgroundImageView)
            } else {
                AssetsManager.sharedInstance().setBlurredImageFromFileFresco("customer/login/login_background.jpg", backgroundImageView, 12, 2)
            }
        }
        if (logoImageView != null && titleTextView != null) {
            // A logo asset replaces the text title: logo shown and title hidden; without the asset
            // the title is shown instead.
            if (AssetsManager.sharedInstance().fileExists("customer/login/login_logo.png")) {
                logoImageView!!.setVisibility(View.VISIBLE)
                titleTextView!!.setVisibility(View.GONE)
                AssetsManager.sharedInstance().setImageFromFileFresco("customer/login/login_logo.png", logoImageView!!)
            } else {
                logoImageView!!.setVisibility(View.GONE)
                titleTextView!!.setVisibility(View.VISIBLE)
            }
            // The title style is applied in both cases, even when the title is hidden.
            style.configureTextView(titleTextView, "login.title.text", "bigTitle", "LoginViewController.title")
        }
        overlay.setBackgroundColor(style.colorForKey("login.blurOverlay"))
        loadingLayout.setBackgroundColor(style.colorForKey("login.loading.overlay"))
        style.configureTextView(loadingMessage, "login.loading.text")
        loadingProgress.setAnimation(R.raw.animation_login_loading)
    }

    /**
     * Also called from the language picker listener, so overrides must reapply every localized
     * string.
     */
    protected open fun configureTexts() {
        titleTextView?.setText("LoginViewController.title".localized())
    }

    open fun showLoginMode() {
        loadingLayout.setVisibility(View.GONE)
        // Pausing stops the animation from running while its panel is gone.
        loadingProgress.pauseAnimation()
        loginLayout.setVisibility(View.VISIBLE)
    }

    fun showLoadingMode() {
        loadingLayout.setVisibility(View.VISIBLE)
        loadingProgress.playAnimation()
        loginLayout.setVisibility(View.GONE)
    }

    /**
     * Shows the updating message, then asks UpdateManager to finish the pending update; later
     * UpdateEvents drive the next step.
     */
    private fun completePendingTrainingUpdate() {
        EventBus.getDefault().post(ShowLoadingEvent("globals.updating".localized()))
        UpdateManager.sharedInstance().completePendingTrainingUpdate()
    }

    /**
     * Runs the action stored in currentAction once the terms are accepted; afterProfileCreation is
     * passed on only for a registered-user login.
     */
    @Subscribe
    open fun onEvent(event: EULADialogFragment.CGUAcceptedEvent) {
        currentAction?.let {
            when(it) {
                LoginAction.LoginAsGuest -> loginAsGuest()
                LoginAction.LoginAsRegisteredUser -> loginAsRegisteredUser(event.afterProfileCreation)
                LoginAction.Registration -> NavigationUtils.showRegistration(requireActivity())
            }
        }
        // Cleared even when it was null, so each stored action runs at most once.
        currentAction = null
    }

    @Subscribe
    open fun onEvent(event: UserLoginSuccessEvent) {
        LoginManager.sharedInstance().synchronizeEverything()
    }

    /**
     * The preference flag is written before profile edition is opened.
     */
    @Subscribe
    fun onEvent(event: UserLoginSuccessNeedProfileEditionEvent) {
        PreferencesUtils.set("login_opened_another_screen", true)
        NavigationUtils.showProfileEdition(requireContext(), true)
    }

    /**
     * Hands the web-service response to LoginManager with the same afterProfileCreation flag.
     */
    @Subscribe
    open fun onEvent(event: UserLoginWSEvent) {
        LoginManager.sharedInstance().updateInAppUser(event.responseData, event.afterProfileCreation)
    }

    /**
     * Hides loading, vibrates for 400 ms, tracks the reason as an error and shows it to the user.
     */
    @Subscribe
    open fun onEvent(event: UserLoginFailedEvent) {
        EventBus.getDefault().post(HideLoadingEvent())
        UIUtils.vibrate(requireContext(), 400)
        EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception(event.reason))
        AlertsUtils.alertInfo(event.reason)
    }

    @Subscribe
    open fun onEvent(event: UserCreationCompletedEvent) {
        // TextUtils.isEmpty is true for null and empty tokens; then a generic network error is
        // shown and no loading panel appears.
        if (TextUtils.isEmpty(event.authToken)) {
            EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("Empty auth token"))
            AlertsUtils.alertInfo("globals.standard.network.error.message".localized())
            return
        }
        EventBus.getDefault().post(ShowLoadingEvent())
        // Loading is shown before the token login starts, so the panel is visible while it runs.
        val disposable = LoginManager.sharedInstance().logUserWithAuthenticationToken(event.authToken, event.profileCreation)
        manageObservable(disposable)
    }

    /**
     * Offers a retry: yes calls loadLearnerProgression again, and no has no action attached.
     */
    @Subscribe
    fun onEvent(event: UserProgressionSyncFailedEvent) {
        EventBus.getDefault().post(HideLoadingEvent())
        EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("User progression sync failed"))
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_wifi)
                .title("LoginViewController.networkError.title")
                .message("LoginViewController.networkError.message")
                .positive("globals.yes")
                .positiveAction(View.OnClickListener { loadLearnerProgression() })
                .negative("globals.no")
                .buildAndShow()
    }

    /**
     * A finished progression sync is the last step and is reported as UserLoginCompletedEvent.
     */
    @Subscribe
    fun onEvent(event: UserProgressionSyncedEvent) {
        EventBus.getDefault().post(UserLoginCompletedEvent())
    }

    @Subscribe
    fun onEvent(event: UpdateEvent) {
        // A null eventType is ignored, and so is UpdateRefreshed. No update and a completed update
        // both lead to loading learner progression.
        event.eventType?.let {
            when(it) {
                UpdateEvent.UpdateEventType.UpdateStarted ->
                    EventBus.getDefault().post(ShowLoadingEvent("LoginViewController.downloadingUpdate.message".localized()))
                UpdateEvent.UpdateEventType.UpdateAvailable -> completePendingTrainingUpdate()
                UpdateEvent.UpdateEventType.NoUpdateAvailable -> loadLearnerProgression()
                UpdateEvent.UpdateEventType.UpdateCompleted -> loadLearnerProgression()
                UpdateEvent.UpdateEventType.UpdateDidFail -> handleUpdateFailureEvent(event)
                UpdateEvent.UpdateEventType.UpdateRefreshed -> Unit
            }
        }
    }

    /**
     * Loading is hidden for every reason. Download and network errors offer a retry, critical
     * failures show an error alert, and other reasons show nothing.
     */
    private fun handleUpdateFailureEvent(event: UpdateEvent) {
        EventBus.getDefault().post(HideLoadingEvent())
        when (event.reason) {
            UpdateManagerFailureReason.FileDownload, UpdateManagerFailureReason.NetworkError -> {
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("Training update failed"))
                DialogUtils.Builder()
                        .iconLottie(R.raw.animation_wifi)
                        .title("LoginViewController.networkError.title")
                        .message("LoginViewController.networkError.message")
                        .positive("globals.yes")
                        .positiveAction(View.OnClickListener {
                            // Restarts the update of the current training
                            TrainingUpdateSuccessAction(Training.currentTraining()).execute()
                        })
                        .negative("globals.no")
                        .buildAndShow()
            }
            UpdateManagerFailureReason.CriticalFailure -> {
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", Exception("Critical error during training download process"))
                AlertsUtils.alertError("globals.error.dataUpdateCriticalError.message".localized())
            }
            else -> Unit
        }
    }

    /**
     * Shows the syncing message, then loads progress for the current training; the sync events
     * above handle success or failure.
     */
    private fun loadLearnerProgression() {
        EventBus.getDefault().post(ShowLoadingEvent("LoginViewController.progressTrainingsSyncing.message".localized()))
        manageObservable(LoginManager.sharedInstance().loadLearnerProgressData(Training.currentTraining()))
    }

    /**
     * Main thread mode is needed because these handlers change views, while events may be posted
     * from any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShowLoadingEvent) {
        loadingMessage.setText(event.message)
        showLoadingMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HideLoadingEvent) {
        showLoginMode()
        // errorMessage is a localization key; the alert waits 1000 ms after the login panel is
        // back.
        if (event.errorMessage != null) {
            backgroundImageView.postDelayed({
                AlertsUtils.alertInfo(LocalizationManager.localizedString(event.errorMessage!!))
            }, 1000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UILogoutUserEvent) {
        // Shows the video introduction, or the login screen when it is not shown, then finishes
        // the activity in both cases.
        if (!NavigationUtils.showVideoIntroduction(requireContext(), options)) {
            NavigationUtils.showLogin(requireContext(), options)
        }
        activity?.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EmailValidationRequiredEvent) {
        // The alert is posted 800 ms later on the UI thread.
        backgroundImageView.postDelayed({
            AlertsUtils.alertInfo("globals.emailValidationRequired.message".localized())
        }, 800)
    }

    /**
     * On success, navigation tries the introduction, then the welcome screen, then the main
     * activity, stopping at the first one shown, and then finishes this activity; any error shows
     * a network alert.
     */
    private fun loginAsGuest() {
        val disposable = LoginManager.sharedInstance().logUserAsGuest()
        manageObservable(disposable.subscribeBy ( onNext = {
            if (!NavigationUtils.showIntroduction(requireActivity(), options)) {
                if (!NavigationUtils.showWelcome(requireActivity(), options)) {
                    NavigationUtils.showMainActivity(requireActivity(), options)
                }
            }
            activity?.finish()
        }, onError = { AlertsUtils.networkError() }))
    }

    /**
     * Clearing the data after handing it off keeps a later acceptance from reusing it.
     */
    private fun loginAsRegisteredUser(afterProfileCreation: Boolean) {
        EventBus.getDefault().post(ShowLoadingEvent())
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, afterProfileCreation)
        loginJSONData = null
    }

    override fun allowMessageQueuePopups(): Boolean {
        return false
    }
}
