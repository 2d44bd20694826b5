package com.cylelix.lom.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.dataUpdate.UpdateType
import com.cylelix.lom.data.login.LoginMethodObject
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.LoginMethod
import com.cylelix.lom.events.EmailValidationRequiredEvent
import com.cylelix.lom.events.SessionExpiredEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.loading.HideLoadingAsGuestEvent
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.events.loading.ShowLoadingAsGuestEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.events.login.UILogoutUserEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.events.login.UserLoginSuccessNeedProfileEditionEvent
import com.cylelix.lom.events.login.UserProgressionSyncFailedEvent
import com.cylelix.lom.events.login.UserProgressionSyncedEvent
import com.cylelix.lom.events.tos.TosAcceptedEvent
import com.cylelix.lom.events.tos.TosDeclinedEvent
import com.cylelix.lom.events.wechat.WeChatLoginCodeEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.login.UserLoginWSEvent
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.utils.web.WebUtils
import com.cylelix.lom.wsTom.services.api.AnonymousUser
import com.cylelix.lom.wsTom.services.api.Authentication
import com.cylelix.lom.wsTom.services.api.Publishers
import com.cylelix.lom.wsTom.services.api.Skills
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver
import com.cylelix.lom.wsTom.tools.ModelHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.realm.Realm

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Logs the learner in (password, authentication token, SCORM code, WeChat code, or as a guest),
 * keeps the logged-in learner and its token, synchronises the learner's data after a login and
 * logs out. A login goes: web service → UserLoginWSEvent → updateInAppUser (which waits for the
 * terms of service when the learner has not accepted their latest version) → UserLoginSuccessEvent
 * → synchronizeEverything → UpdateEvent → loadLearnerProgressData → UserProgressionSyncedEvent.
 */
class LoginManager private constructor() {

    /**
     * A login waiting for the learner to accept the terms of service (TOSActivity).
     */
    class PendingLoginState(val learnerID: String, val authToken: String, val loginData: JSONObject, val afterProfileCreation: Boolean)

    private var pendingLogin: PendingLoginState? = null

    val pendingLoginState: PendingLoginState
        get() = pendingLogin!!

    private val context: Context
        get() = LOMCoreApplication.get()

    /**
     * Runs at start, before Realm is open: the terms of service accepted or declined in a web page
     * continue or cancel a pending login.
     */
    fun initialize() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // region State

    fun loginMethods(): List<LoginMethodObject> =
        AppConfig.sharedInstance().loginMethods().filter { it.type != LoginMethod.NONE }

    fun loginRequired(): Boolean = loginMethods().isNotEmpty()

    fun userLogged(): Boolean = userLogged(RealmManager.sharedInstance().defaultRealm)

    /**
     * A learner who logged in with an account (not as a guest) and still has its token.
     */
    fun userLogged(realm: Realm): Boolean {
        val learner = Learner.currentLearner(realm) ?: return false
        return learner.isLoginComplete && !learner.learnerLoggedAsGuest() &&
            AuthTokenManager.retrieveAuthenticationToken(learner) != null
    }

    fun guestUserNotLogged(): Boolean = !userLogged() && Learner.currentLearner()?.learnerLoggedAsGuest() == true

    fun hasPendingLogin(): Boolean = pendingLogin != null

    // endregion

    // region Login

    fun logUserWithLoginPassword(login: String, password: String): Disposable =
        authenticate(Authentication.auth(authenticationBody("login" to login, "password" to password)), false)

    fun logUserWithAuthenticationToken(token: String?, profileCreation: Boolean): Disposable =
        authenticate(Authentication.auth(authenticationBody("authToken" to token)), profileCreation)

    fun logUserWithAuthenticationCodeFromScorm(code: String): Disposable =
        authenticate(Authentication.authScorm(code), false)

    fun logUserWithWeChatCode(code: String?): Disposable =
        authenticate(Authentication.authWeChat(code ?: ""), false)

    /**
     * No WeChat SDK is part of this build: the authorisation ends without a code, which brings the
     * login form back.
     */
    fun connectToWeChat(context: Context?) {
        LogUtils.w(TAG, "WeChat is not available on this device")
        EventBus.getDefault().post(WeChatLoginCodeEvent(""))
    }

    /**
     * Creates an anonymous learner on the server and makes it the current learner.
     */
    fun logUserAsGuest(): Observable<JSONObject> {
        EventBus.getDefault().post(ShowLoadingAsGuestEvent())
        return AnonymousUser.create()
            .doOnNext { StringUtils.resetPublicPlaceholders() }
            .doFinally { EventBus.getDefault().post(HideLoadingAsGuestEvent()) }
    }

    private fun authenticationBody(vararg pairs: Pair<String, String?>): JSONObject {
        val body = JSONObject().put("appId", AppConfig.sharedInstance().serverApplicationID())
        pairs.forEach { body.put(it.first, it.second) }
        return body
    }

    /**
     * A refused login (401, 403) tells the learner the credentials are wrong; other failures are
     * network errors.
     */
    private fun authenticate(request: Observable<JSONObject>, afterProfileCreation: Boolean): Disposable =
        request.flatMap(ModelHelper.responseJsonObjectExtractor)
            .subscribeWith(object : DisposableHttpObserver<JSONObject>() {
                override fun onNext(response: JSONObject) {
                    if (response.optBoolean(EMAIL_VALIDATION_REQUIRED_KEY)) {
                        EventBus.getDefault().post(HideLoadingEvent())
                        EventBus.getDefault().post(EmailValidationRequiredEvent())
                    } else {
                        EventBus.getDefault().post(UserLoginWSEvent(response, afterProfileCreation))
                    }
                }

                override fun onHttpError(e: HttpException) {
                    val refused = e.code() == 401 || e.code() == 403
                    loginFailed(if (refused) "LoginViewController.wrongCredentials.message" else NETWORK_ERROR_KEY)
                }

                override fun onOtherError(t: Throwable) {
                    LogUtils.e(TAG, "Login failed: $t")
                    loginFailed(NETWORK_ERROR_KEY)
                }
            })

    private fun loginFailed(messageKey: String) {
        EventBus.getDefault().post(UserLoginFailedEvent(messageKey.localized()))
    }

    /**
     * Makes the learner of a login answer the current one, unless the terms of service have to be
     * accepted first: the login then waits for continueLogin.
     */
    fun updateInAppUser(loginData: JSONObject?, afterProfileCreation: Boolean) {
        val learnerId = loginData?.optString(LEARNER_ID_KEY)
        val authToken = loginData?.optString(AUTH_TOKEN_KEY)
        if (TextUtils.isEmpty(learnerId) || TextUtils.isEmpty(authToken)) {
            loginFailed(NETWORK_ERROR_KEY)
            return
        }
        val tosVersion = loginData!!.optInt(TOS_VERSION_KEY)
        if (tosVersion > loginData.optInt(TOS_ACCEPTED_KEY)) {
            PreferencesUtils["current_tos_version"] = tosVersion
            pendingLogin = PendingLoginState(learnerId!!, authToken!!, loginData, afterProfileCreation)
            ToSManager.showNativeTos(context, true)
            return
        }
        completeLogin(loginData, afterProfileCreation)
    }

    /**
     * The pending login's learner accepted the terms of service.
     */
    fun continueLogin() {
        val pending = pendingLogin ?: return
        pendingLogin = null
        completeLogin(pending.loginData, pending.afterProfileCreation)
    }

    @Subscribe
    fun onEvent(event: TosAcceptedEvent) {
        continueLogin()
    }

    @Subscribe
    fun onEvent(event: TosDeclinedEvent) {
        if (pendingLogin != null) {
            pendingLogin = null
            EventBus.getDefault().post(HideLoadingEvent())
        }
    }

    private fun completeLogin(loginData: JSONObject, afterProfileCreation: Boolean) {
        RealmManager.sharedInstance().defaultRealm.executeTransaction { realm ->
            val learner = Learner.currentLearner(realm)
            learner.uid = loginData.getString(LEARNER_ID_KEY)
            learner.configureWithMap(JSONUtils.jsonObjectToMap(loginData), realm)
            learner.loginComplete = true
            AuthTokenManager.updateAuthenticationToken(learner, loginData.getString(AUTH_TOKEN_KEY))
        }
        // A new session replaces the one the server refused.
        EventBus.getDefault().removeStickyEvent(SessionExpiredEvent::class.java)
        PreferencesUtils.remove("user_session_expired_popup_displayed")
        StringUtils.resetPublicPlaceholders()
        if (!afterProfileCreation && loginData.optBoolean(PROFILE_EDITION_REQUIRED_KEY)) {
            EventBus.getDefault().post(UserLoginSuccessNeedProfileEditionEvent())
        } else {
            EventBus.getDefault().post(UserLoginSuccessEvent())
        }
    }

    // endregion

    // region Synchronisation

    /**
     * After a login: the learner's profile, skills and trainings. A single-training application
     * then brings its training up to date (UpdateManager posts the UpdateEvents the login screen
     * follows); a multi-training one refreshes each training's update information.
     */
    fun synchronizeEverything() {
        val refresh: Observable<*> = if (ConfigurationManager.get().multiTrainings) {
            // Publishers come first: a training's publisherUid names one of them.
            val trainingsRefresh = Publishers.getPublishers().concatMap { Trainings.refreshAllTrainings() }
            Observable.zip(UserProfile.refresh(null), Skills.refresh(), trainingsRefresh) { _, _, trainings ->
                trainings.data?.forEach { UpdateManager.sharedInstance().refreshTrainingUpdateInformation(it.uid, null) }
                trainings
            }.doOnNext { EventBus.getDefault().post(UpdateEvent.noUpdateAvailableEvent(null, null)) }
        } else {
            val training = Training.currentTraining()
            Observable.zip(UserProfile.refresh(null), Skills.refresh(), Trainings.refreshConfiguration(training)) { profile, _, _ -> profile }
                .doOnNext {
                    UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, object : UpdateManager.SuccessAction() {
                        override fun execute() {
                            UpdateManager.sharedInstance().startUpdateProcessForTraining(training, training.isOfflineVideos)
                        }
                    }, null)
                }
        }
        refresh.subscribeBy(onError = {
            LogUtils.e(TAG, "Synchronisation failed: $it")
            EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(null, UpdateManagerFailureReason.NetworkError, UpdateType.Update))
        })
    }

    /**
     * Loads the learner's progress in a training (none: nothing to load) and posts
     * UserProgressionSyncedEvent or UserProgressionSyncFailedEvent.
     */
    fun loadLearnerProgressData(training: Training?): Disposable =
        loadProgress(training).subscribeBy(
            onNext = {
                PreferencesUtils["has_first_logged"] = true
                EventBus.getDefault().post(UserProgressionSyncedEvent())
            },
            onError = {
                LogUtils.e(TAG, "Progress synchronisation failed: $it")
                EventBus.getDefault().post(UserProgressionSyncFailedEvent())
            })

    /**
     * Opens a training once the learner's progress in it is loaded.
     */
    fun loadTrainingProgress(activity: Activity, training: Training, options: Bundle?) {
        DialogUtils.sharedInstance().showProcessing(activity, "globals.loading".localized())
        loadProgress(training)
            .doFinally { DialogUtils.sharedInstance().hideProcessing() }
            .subscribeBy(
                onNext = { NavigationUtils.showTraining(activity, training, options) },
                onError = { DialogUtils.Builder().title("globals.standard.network.error.title").message(NETWORK_ERROR_KEY).positive("globals.ok").buildAndShow() })
    }

    private fun loadProgress(training: Training?): Observable<*> {
        if (training == null) {
            return Observable.just(Unit)
        }
        return Trainings.loadProgress(training).doOnNext { EventBus.getDefault().post(TrainingProgressSyncEvent()) }
    }

    // endregion

    // region Logout

    /**
     * Forgets the learner's account and session; the screens go back to the start on
     * UILogoutUserEvent.
     */
    fun logout(activity: Activity) {
        pendingLogin = null
        RealmManager.sharedInstance().defaultRealm.executeTransaction { realm ->
            val learner = Learner.currentLearner(realm)
            AuthTokenManager.removeAuthenticationToken(learner.uid)
            learner.logout()
        }
        listOf("has_first_logged", "current_tos_version", "user_session_expired_popup_displayed").forEach { PreferencesUtils.remove(it) }
        WebUtils.clearCookies(activity)
        StringUtils.resetPublicPlaceholders()
        EventBus.getDefault().post(UILogoutUserEvent())
    }

    // endregion

    companion object {
        private val TAG = LoginManager::class.java.simpleName
        private const val NETWORK_ERROR_KEY = "globals.standard.network.error.message"
        private const val LEARNER_ID_KEY = "uid"
        private const val AUTH_TOKEN_KEY = "authToken"
        private const val TOS_VERSION_KEY = "tosVersion"
        private const val TOS_ACCEPTED_KEY = "tosAccepted"
        private const val EMAIL_VALIDATION_REQUIRED_KEY = "emailValidationRequired"
        private const val PROFILE_EDITION_REQUIRED_KEY = "profileEditionRequired"

        private val instance = LoginManager()

        @JvmStatic
        fun sharedInstance(): LoginManager = instance

        @JvmStatic
        fun showLoginRequiredPopup(listener: View.OnClickListener) {
            DialogUtils.Builder()
                .iconLottie(R.raw.animation_padlock)
                .title("RootViewController.loginRequired.title")
                .message("RootViewController.loginRequired.message")
                .positive("globals.login")
                .positiveAction(listener)
                .negative("globals.later")
                .buildAndShow()
        }

        @JvmStatic
        fun showLogoutDialog(activity: Activity) {
            DialogUtils.Builder()
                .iconLottie(R.raw.animation_logout)
                .message("SettingsViewController.logout.message")
                .positive("globals.yes")
                .positiveAction(View.OnClickListener { instance.logout(activity) })
                .negative("globals.no")
                .buildAndShow()
        }
    }
}
