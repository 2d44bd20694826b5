/*
 * Serves as the base host screen: it places fragments into root, modal and right-drawer
 * containers, runs start-up checks, refreshes server data, and shows queued message popups.
 * Subclasses supply the layout, header and action-bar handling, and decide when a training update
 * may be applied. onResume runs a fixed chain: login check, licence check, instance-code check,
 * ToS, server refresh, push token, and connectivity listening. Most behaviour after that is driven
 * by EventBus events, which are turned into fragment transactions, update handling, logout or
 * dialogs. The flushingMessages and pendingTrainingUpdate flags are shared across these paths, so
 * messages are shown one at a time and training updates wait until the subclass allows them.
 */
package com.cylelix.lom

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import butterknife.BindView
import butterknife.ButterKnife

import com.appsflyer.AppsFlyerLib
import com.badlogic.gdx.backends.android.SequenceGdxFragment
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.ServerManagedPolicy
import com.google.firebase.iid.FirebaseInstanceId
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.data.SessionDataManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.dataUpdate.UpdateType
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingUpdate
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.SequenceType
import com.cylelix.lom.events.AppBackgroundEvent
import com.cylelix.lom.events.AppForegroundEvent
import com.cylelix.lom.events.BluetoothActivationEvent
import com.cylelix.lom.events.IntentEvent
import com.cylelix.lom.events.LaunchIntentEvent
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.events.PushReceivedEvent
import com.cylelix.lom.events.SessionExpiredEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.accountReminder.AccountReminderEvent
import com.cylelix.lom.events.login.UILogoutUserEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.events.tos.TosAcceptedEvent
import com.cylelix.lom.events.tos.TosDeclinedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.login.UserProfileUpdatedEvent
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StatusBarUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.avatar.AvatarManager
import com.cylelix.lom.utils.backstack.BackstackManager
import com.cylelix.lom.utils.backstack.CustomHomeBackstackManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.factories.SequenceFragmentFactory
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager
import com.cylelix.lom.utils.instancesManager.InstancesManager
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.notifications.NotificationManager
import com.cylelix.lom.utils.notifications.TrainingPathNotificationsManager
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.push.PushManager
import com.cylelix.lom.utils.session.SessionManager
import com.cylelix.lom.utils.sharingManager.SharingManager
import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.views.accountReminder.AccountReminderDialogView
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.PushToken
import com.cylelix.lom.wsTom.services.api.Skills
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap

/**
 * Subclasses provide the layout id, header visibility, action-bar refresh and the canApplyUpdate
 * gate; everything else here is shared by every main screen.
 */
abstract class AbstractMainActivity : AbstractActivity(), SequenceGdxFragment.Callbacks {
    /**
     * Set true in onResume only after the login, licence and DLC checks have passed, and set false
     * again in onStop.
     */
    protected var running = false
    /**
     * True while a chain of queued messages is being shown. Message events arriving meanwhile are
     * ignored, because the running chain will reach any newly queued message.
     */
    protected var flushingMessages = false
    /**
     * Assigned only in checkLicence, and only when licensing is enabled; reading it otherwise
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var licenceChecker: LicenseChecker
    /**
     * Non-null exactly while the reminder view is attached to accountReminderLayout. This lets
     * show and hide each act at most once.
     */
    private var accountReminderView: AccountReminderDialogView? = null
    /**
     * -1 means no ToS acceptance is waiting. It holds a version only after a failed accept
     * request, so the next TosAcceptedEvent can retry with that version.
     */
    private var currentTOSVersion = -1

    protected var lastReceivedEvent: Any? = null

    /**
     * Shared singletons, captured once when the activity is constructed and reused by every method
     * below.
     */
    private val configuration = ConfigurationManager.get()
    private val inAppBillingManager = InAppBillingManager.sharedInstance()
    private val styleManager = StyleManager.sharedInstance()
    private val notificationManager = NotificationManager.sharedInstance()
    private val instancesManager = InstancesManager.sharedInstance()
    internal val loginManager = LoginManager.sharedInstance()
    private val realmManager = RealmManager.sharedInstance()
    private val trainingPathNotificationsManager = TrainingPathNotificationsManager.sharedInstance()
    private val openUrlManager = OpenUrlManager.sharedInstance()
    internal val updateManager = UpdateManager.sharedInstance()
    internal val eventsTrackingManager = EventsTrackingManager.sharedInstance()
    private val sessionDataManager = SessionDataManager.sharedInstance()
    private val sharingManager = SharingManager.sharedInstance()
    private val messageQueue = MessageQueue.sharedInstance()
    private val appConfig = AppConfig.sharedInstance()
    private val firebaseInstanceId = FirebaseInstanceId.getInstance()

    private val dialogUtils = DialogUtils.sharedInstance()

    lateinit var actionBarController: ActionBarController

    /**
     * Picked in onCreate from the custom-home setting; while it is null, back presses fall through
     * to the default activity behaviour.
     */
    private var backStackManager: BackstackManager? = null

    /**
     * Live connectivity subscription, opened in onResume and disposed in onStop.
     */
    private var networkSubscription: Disposable? = null
    /**
     * Wall-clock millis of the last onPause; -1 until the first pause. The account reminder
     * measures elapsed time from this value.
     */
    private var activityOnBackgroundTime: Long = -1

    @JvmField
    @BindView(R.id.main_layout)
    protected var mainLayout: LinearLayout? = null

    @JvmField
    @BindView(R.id.drawer_layout)
    protected var drawerLayout: DrawerLayout? = null

    @JvmField
    @BindView(R.id.right_panel)
    protected var rightPanel: FrameLayout? = null

    @JvmField
    @BindView(R.id.account_reminder_layout)
    protected var accountReminderLayout: FrameLayout? = null

    /**
     * Resource id passed to setContentView in onCreate, before the views are bound.
     */
    protected abstract val layout: Int

    abstract fun showHeader(showHeader: Boolean)
    protected abstract fun canApplyUpdate(): Boolean
    protected abstract fun updateActionBar(currentFragment: Fragment?)

    /**
     * Receives a single space when there are unread notifications and null when there are none
     * (see updateBadge).
     */
    protected open fun onUpdateBadge(text: String?) {
        // By default do nothing
    }

    override fun exit() {
        //do nothing
    }

    /**
     * Order matters here: the content view must be set before ButterKnife.bind can find the
     * annotated views, and before the action-bar controller and drawer are configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIUtils.resetOrientation(this)
        setContentView(layout)

        ButterKnife.bind(this)
        StatusBarUtils.colorStatusBar(this, styleManager.colorForKey("navbar.background"))
        actionBarController = ActionBarController(this as AppCompatActivity)
        // Purchases are restored on every creation, but only when in-app purchase is enabled in
        // the configuration.
        if (configuration.inAppPurchaseEnabled) {
            inAppBillingManager.restorePurchases()
        }
        // After each back-stack change the new top fragment decides the action bar and whether
        // queued popups may appear now.
        supportFragmentManager.addOnBackStackChangedListener {
            updateActionBarAndMessages()
        }
        // The drawer starts locked closed, so the user cannot swipe it open; only a Drawer
        // navigation event opens it, and drawerListener unlocks it while it is open.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        configureNavigationDrawer()

        backStackManager = if (configuration.customHomePageEnabled) {
            CustomHomeBackstackManager()
        } else {
            BackstackManager()
        }
    }

    /**
     * Posts AppForegroundEvent on every start. It then applies any update whose UpdateAvailable
     * event arrived while canApplyUpdate was false and set pendingTrainingUpdate.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().post(AppForegroundEvent())
        // A download that ended while the app was left posted its UpdateAvailable to nobody.
        if (canApplyUpdate()) {
            completePendingTrainingUpdate()
        }
    }

    /**
     * Each step depends on the previous ones. A required login ends the method, and so does a
     * missing instance code; the server calls later in the method need that instance code.
     */
    public override fun onResume() {
        super.onResume()
        if (showLoginIfNeeded()) {
            return //Do not pursue anything if a login is needed
        }
        checkLicence()
        Utils.checkDLC(this)
        running = true
        notificationManager.cancelAllAlarms(applicationContext)
        // Checked with isEmpty, so an empty code stops here. A null code was already handled by
        // showLoginIfNeeded, which logs out.
        if (TextUtils.isEmpty(instancesManager.currentInstanceCode())) {
            // Stop here - no query need to be done if we dont have any instance code in memory
            return
        }
        showTosIfNeeded()
        refreshServerData()
        UnlockCondition.checkDateUnlockConditions()
        // Clears the current training's "what's new" markers inside a Realm write transaction, but
        // only when a user is logged in or no login is required.
        if (loginManager.userLogged() || !loginManager.loginRequired()) {
            realmManager.defaultRealm.executeTransaction { Training.currentTraining()?.resetNewWhatsNewElements() }
        }
        sendPushTokenToServer()
        startListeningForConnectivity()
        updateActionBarAndMessages()
        showAccountReminderIfNeeded()

        // Session expiry is checked 2000 ms later on the shared handler, together with the
        // inherited launch options.
        handler.postDelayed({
                    SessionManager.checkForSessionExpiration(this@AbstractMainActivity, options)
                }, 2000)
    }


    override fun onPause() {
        // The timestamp is taken before super.onPause, so showAccountReminderIfNeeded sees it when
        // the activity resumes.
        activityOnBackgroundTime = System.currentTimeMillis()
        super.onPause()
    }

    // region Navigation Drawer

    private fun configureNavigationDrawer() {
        // Removing before adding keeps exactly one registration, because this runs both in
        // onCreate and on every configuration change.
        drawerLayout?.removeDrawerListener(drawerListener)
        drawerLayout?.addDrawerListener(drawerListener)

        val screenWidth: Int = UIUtils.getScreenWidth(this)
        // Panel width is the screen width times the resource fraction; for example, 0.4 on a 1080
        // px wide screen gives 432 px. It is recomputed on rotation.
        if (rightPanel != null) {
            val rightPanelParams: DrawerLayout.LayoutParams = rightPanel!!.layoutParams as DrawerLayout.LayoutParams
            rightPanelParams.width = (screenWidth * rightPanel!!.resources.getFraction(R.fraction.right_panel_width_percentage, 1, 1)).toInt()
            rightPanel!!.layoutParams = rightPanelParams
            rightPanel!!.setBackgroundColor(styleManager.colorForKey("training.ranking.list.background"))
        }
    }

    // endregion

    // region Tos

    private fun showTosIfNeeded() {
        // Runs only for a logged-in user. A stored should_log_user_out flag forces a single logout
        // and is then removed, so the next resume checks the ToS instead.
        if (loginManager.userLogged()) {
            if (PreferencesUtils.get("should_log_user_out", false) as Boolean) {
                loginManager.logout(this)
                PreferencesUtils.remove("should_log_user_out")
            } else {
                // When the server reports that a newer ToS must be accepted, the native ToS screen
                // is shown again.
                ToSManager.checkTos(ToSManager.TosSuccess { updateNeeded, currentVersion ->
                    if (updateNeeded) {
                        ToSManager.showNativeTos(this@AbstractMainActivity, true)
                    }
                })
            }
        }
    }

    /**
     * Sends the acceptance with the learner uid, the version as a string and the auth token. A
     * processing dialog is shown while the request runs and is hidden when it ends either way.
     */
    internal fun acceptTos(tosVersion: Int) {
        val learner = Learner.currentLearner()
        manageObservable(TOS.acceptTOS(learner.uid, tosVersion.toString(), AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner()))
                .doOnSubscribe { dialogUtils.showProcessing(this, localized("globals.loading")) }
                .doFinally {
                    dialogUtils.hideProcessing()
                }
                .doOnError { _ ->
                    // the ToS still has to be accepted: display it again
                    currentTOSVersion = tosVersion
                    ToSManager.showNativeTos(this@AbstractMainActivity, true)
                }
                .subscribeWith(SimpleDisposableObserver()))
    }

    // endregion

    override fun onStop() {
        // Counterpart of onResume: it stops connectivity uploads and re-registers the
        // training-path notifications that onResume cancelled with cancelAllAlarms.
        EventBus.getDefault().post(AppBackgroundEvent())
        stopListeningForConnectivity()
        running = false
        trainingPathNotificationsManager.registerTrainingPathNotifications(applicationContext)
        super.onStop()
    }

    // region Navigation
    override fun onSupportNavigateUp(): Boolean {
        // An AbstractFragment handles the Up button through its own top-left click handler; any
        // other fragment falls back to NavigationUtils.goBack. The method always reports the event
        // as consumed.
        val fragment: Fragment? = currentFragment
        if (fragment is AbstractFragment) {
            fragment.onTopLeftButtonClick.onClick(null)
        } else {
            NavigationUtils.goBack()
        }
        return true
    }

    override fun onBackPressed() {
        // Delegates to the back-stack strategy chosen in onCreate; the default behaviour is used
        // only if that strategy is not set yet.
        if (backStackManager == null) {
            super.onBackPressed()
        } else {
            backStackManager!!.onBackPressed(this)
        }
    }

    override fun handleOptions() {
        // While the session is expired the options are left untouched, so the expiry flow takes
        // priority.
        if (SessionManager.isSessionExpired()) {
            return  // Stop here if the session is expired
        }
        // After 2000 ms the inherited options bundle is opened as a URL action and then cleared,
        // so it cannot be replayed.
        handler.postDelayed({
                    openUrlManager.openFromBundle(this, options)
                    options = null
                }, 2000)
    }

    // endregion

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the right panel width for the new screen width.
        configureNavigationDrawer()
    }

    // region Push Notifications
    private fun sendPushTokenToServer() {
        // Binding the listener to this activity detaches it when the activity stops. An empty
        // token is not sent to the server, but AppsFlyer still receives it when that analytics
        // option is enabled.
        firebaseInstanceId.instanceId.addOnSuccessListener(this, { instanceIdResult ->
            val newToken = instanceIdResult.token
            if (!TextUtils.isEmpty(newToken)) {
                LogUtils.e(TAG, "Retrieving push token and sending it to TOM server")
                manageObservable(PushToken.sendToken(newToken)
                        .subscribeWith(SimpleDisposableObserver()))
            }
            // On récupère le token pour l'envoyer à l'Analytics tracking AppFlyers
            if (AppConfig.sharedInstance().analyticsAppsFlyerEnabled()) {
                LogUtils.i(TAG, "Sending token to AppsFlyer SDK")
                AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, newToken)
            }
        }
        )
    }

    // endregion

    // region Configuration
    private fun checkLicence() {
        if (appConfig.licensingEnabled()) {
            val deviceId: String = Settings.Secure.getString(contentResolver,
                    Settings.Secure.ANDROID_ID)
            // Construct the LicenseChecker with a Policy.
            licenceChecker = LicenseChecker(
                    this, ServerManagedPolicy(this,
                    AESObfuscator(appConfig.licensingSalt(), packageName, deviceId)),
                    appConfig.licensingPublicKey())

            // Start the license check. The library calls the provided callback.
            licenceChecker.checkAccess(object : LicenseCheckerCallback {
                // A granted licence needs no action, and neither does an application error; only
                // an explicit refusal closes the activity.
                override fun allow(reason: Int) {}

                override fun dontAllow(reason: Int) {
                    // the application is not licensed for this user
                    finish()
                }

                override fun applicationError(errorCode: Int) {}
            })
        }
    }

    // endregion

    // region Network
    private fun refreshServerData() {

        // In the populate tool there is no need to refresh all the data
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            return
        }

        if (loginManager.loginRequired()) {
            if (loginManager.userLogged()) {
                if (configuration.multiTrainings) {
                    // The apps tab lists the home sections.
                    manageObservable(Home.refreshPlugins().subscribeWith(SimpleDisposableObserver()))
                    // Until has_first_logged is set, only skills are refreshed; after that every
                    // training is listed and its update information refreshed.
                    if (!PreferencesUtils.get("has_first_logged", false)) {
                        manageObservable(Skills.refresh().subscribeWith(SimpleDisposableObserver()))
                    } else {
                        manageObservable(Trainings.refreshAllTrainings()
                                .flatMap { trainingListItemTomResult ->
                                    for (trainingListItemTom in trainingListItemTomResult.data!!) {
                                        UpdateManager.sharedInstance().refreshTrainingUpdateInformation(trainingListItemTom.uid, null)
                                    }
                                    Observable.just(trainingListItemTomResult)
                                }
                                .subscribeWith(SimpleDisposableObserver()))
                    }
                } else { // On classic applications, refresh the training configuration
                    val currentTraining = Training.currentTraining()
                    val userProfileMaybe = UserProfile.refresh(null)
                    val skillsMaybe = Skills.refresh()
                    val refreshConfigurationMaybe = Trainings.refreshConfiguration(currentTraining)
                    // zip emits only once all three sources have emitted. The combiner keeps the
                    // profile result, and the update check runs once for each combined emission.
                    manageObservable(Observable.zip(userProfileMaybe, skillsMaybe, refreshConfigurationMaybe,
                            Function3<Any, Any, Any, Any> { userProfile, _, _ -> userProfile })
                            .doOnNext {
                                updateTrainingIfNeeded(currentTraining)
                            }
                            .subscribeWith(SimpleDisposableObserver()))

                } // FIXME gérer le cas d'erreur
            } else if (Learner.currentLearner().learnerLoggedAsGuest()) {
                doDataRefreshAsGuest()
                // FIXME gérer le cas d'erreur
            }
        } else if (configuration.multiTrainings) {  // Multi trainings no login
            doDataRefreshAsGuest()
        } else { // Classic application no login
            val currentTraining = Training.currentTraining()
            manageObservable(Trainings.refreshConfiguration(currentTraining)
                    .doOnNext {
                        updateTrainingIfNeeded(currentTraining)
                    }
                    .subscribeWith(SimpleDisposableObserver()))
            // FIXME gérer les cas d'erreur
        }
    }

    /**
     * The action object receives the refreshed update information, so an available update can then
     * be offered for this training.
     */
    private fun updateTrainingIfNeeded(training: Training) {
        // Once the update information is refreshed, an available update is offered to the user.
        updateManager.refreshTrainingUpdateInformation(training, UpdateTrainingIfNeededAction(this, training), null)
    }

    /**
     * Lists every training and refreshes each one's update information, the same way as the
     * logged-in multi-training path.
     */
    private fun doDataRefreshAsGuest() {
        manageObservable(Trainings.refreshAllTrainings()
                .flatMap { trainingListItemTomResult ->
                    // on met à jour la version des training
                    for (trainingListItemTom in trainingListItemTomResult.data!!) {
                        UpdateManager.sharedInstance().refreshTrainingUpdateInformation(trainingListItemTom.uid, null)
                    }
                    Observable.just(trainingListItemTomResult)
                }.subscribeWith(SimpleDisposableObserver()))
        // FIXME gérer les erreurs
    }

    private fun doShittyThings() {
        val userProfile = UserProfile.refresh(null)
        val skillsMaybe = Skills.refresh()
        val refreshPluginMaybe = Home.refreshPlugins()
        manageObservable(Observable.zip(userProfile, skillsMaybe, refreshPluginMaybe,
                Function3<Any, Any, Any, Any> {
                    profile, _, _ -> profile })
                .subscribeWith(SimpleDisposableObserver()))
    }

    private fun startListeningForConnectivity() {
        // Connectivity is observed on the io scheduler and filtered to the CONNECTED state, and
        // the handler runs on the main thread. Pending sessions are uploaded only when some exist,
        // while billing data is uploaded on every connection.
        networkSubscription = ReactiveNetwork
                .observeNetworkConnectivity(applicationContext)
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Connectivity> { _ ->
                    if (sessionDataManager.hasPendingSessions()) {
                        sessionDataManager.uploadData()
                    }
                    inAppBillingManager.uploadData()
                })
    }

    private fun stopListeningForConnectivity() {
        // Disposes only a live subscription. The reference is kept, and onResume replaces it.
        if (networkSubscription != null && !networkSubscription!!.isDisposed) {
            networkSubscription!!.dispose()
        }
    }

    // endregion

    // region Message Queue
    private fun updateActionBarAndMessages() {
        // Reads the top fragment once, so the action bar and the popup check act on the same
        // fragment.
        val currentFragment = currentFragment
        updateActionBar(currentFragment)
        updateMessages(currentFragment)
    }

    private fun updateMessages(currentFragment: Fragment?) {
        // Only an AbstractFragment that allows popups triggers the queue; any other top fragment
        // leaves the messages waiting.
        if (currentFragment is AbstractFragment && currentFragment.allowMessageQueuePopups()) {
            displayQueuedMessages()
        }
    }
    // endregion

    // region EventBus Listener
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: Any) {

        // Every posted event reaches this method. The checks are independent ifs, so an object
        // matching several event types is handled by each one.
        if (event is NavigationEvent) {
            handleNavigationEvent(event)
        }
        if (event is IntentEvent) {
            handleIntentEvent(event)
        }
        if (event is UILogoutUserEvent) {
            onLogoutEvent()
        }
        if (event is UpdateEvent) {
            handleUpdateEvent(event)
        }

        if (event is MessageQueue.MessageEnqueuedEvent && !flushingMessages) {
            displayQueuedMessages()
        }

        // A forced message skips canDisplayMessage and is shown at once, unless a chain is already
        // running.
        if (event is MessageQueue.ForceMessageEnqueuedEvent && !flushingMessages) {
            displayNextEnqueuedMessage()
        }

        if (event is LaunchIntentEvent) {
            handleLaunchIntentEvent(event)
        }
    }

    /**
     * Being sticky, the event is also delivered when the subscriber registers after it was posted.
     * It stays sticky until the forced-logout dialog is dismissed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionExpiredEvent) {

        val expiredLearnerId = event.expiredLearnerId
        val messageKey = event.messageKey

        if (loginManager.userLogged()) {
            val learnerId = ModelHelper.getLearnerId()
            // Acts only when the expired id is non-empty and equals the logged learner's id; the
            // dialog appears after 1000 ms.
            if (TextUtils.equals(learnerId, expiredLearnerId) && !TextUtils.isEmpty(expiredLearnerId)) {
                handler.postDelayed({ forcedLogoutDialog(messageKey) }, 1000)
            }
        }
    }

    private fun handleUpdateEvent(event: UpdateEvent) {

        val eventType = event.eventType
        eventType?.let {
            when (it) {
                // If the subclass cannot take the update now, the flag defers it until onStart or
                // the next UpdateAvailable event; the flag also holds back message popups.
                UpdateEvent.UpdateEventType.UpdateAvailable ->
                    if (canApplyUpdate()) {
                        completePendingTrainingUpdate()
                    } else {
                        pendingTrainingUpdate = true
                    }
                UpdateEvent.UpdateEventType.UpdateCompleted -> {
                    // For a multi-training app with no logged user, TrainingUpdate rows not marked
                    // installed are deleted inside the same write transaction.
                    if (configuration.multiTrainings && !loginManager.userLogged()) {
                        realmManager.defaultRealm.executeTransaction { realm ->
                            event.training?.let { realm.copyFromRealm(it.realmObject) }
                            realm.where(TrainingUpdate.REALM_CLASS).equalTo("installed", false).findAll()
                                    .deleteAllFromRealm()
                        }
                    }
                    // The updated training is then re-fetched, and the processing dialog is hidden
                    // whether or not the fetch succeeds; a failure is only logged.
                    manageObservable(Trainings.refreshTraining(event.training?.uid)
                            .doFinally { dialogUtils.hideProcessing() }
                            .subscribeWith(object : SimpleDisposableObserver<Any>() {
                                override fun onError(throwable: Throwable) {
                                    super.onError(throwable)
                                    LogUtils.e(TAG, "Unable to refresh training ${event.training?.uid} after its update")
                                }
                            }))
                }
                UpdateEvent.UpdateEventType.UpdateDidFail -> handleUpdateEventFailure(event)
                else -> {}
            }
        }
    }

    private fun handleUpdateEventFailure(event: UpdateEvent) {
        val training = event.training

        // Builds the tracking payload from the pair "training" and the training uid.
        val trainingInfo = CollectionUtils.orderedMapFromPairs(*mutableListOf<String?>("training", training?.uid).toTypedArray())
        // The failed update type decides the tracked event name: Download counts as an install
        // failure, Update as an update failure, and any other type is not tracked.
        if (event.updateType == UpdateType.Download) {
            eventsTrackingManager.trackEvent("TrainingInstallFailed", "Action", trainingInfo, false)
        } else if (event.updateType == UpdateType.Update) {
            eventsTrackingManager.trackEvent("TrainingUpdateFailed", "Action", trainingInfo, false)
        }

        when (event.reason) {
            UpdateManagerFailureReason.NotEnoughSpace -> {
                eventsTrackingManager.trackError("NotEnoughSpace", null)

                val update = training?.update
                // Single-training apps show this alert once per update and then mark that update
                // as notified; multi-training apps show it every time. The missing space fills the
                // FREE_SPACE_SIZE placeholder.
                if (configuration.multiTrainings || (update != null && !update.isUserNotifiedNotEnoughSpace)) {
                    val message = HashMap<String, String>()
                    message["FREE_SPACE_SIZE"] = event.missingSpace.toString()
                    AlertsUtils.alertInfo(localized("UpdateManager.notEnoughSpaceAvailable.message", message))
                    realmManager.defaultRealm.beginTransaction()
                    update!!.isUserNotifiedNotEnoughSpace = true
                    realmManager.defaultRealm.commitTransaction()
                }
            }

            UpdateManagerFailureReason.WrongPlatformVersion -> {
                eventsTrackingManager.trackError("WrongPlatformVersion", null)

                // The learner flag makes single-training apps warn only once, while multi-training
                // apps warn on each failure. The flag is saved before the dialog is shown.
                if (!Learner.currentLearner().isUserNotifiedWrongPlatformVersion || configuration.multiTrainings) {
                    realmManager.defaultRealm.beginTransaction()
                    val learnerNotifiedUserWrongPlatformVersion = Learner.currentLearner()
                    learnerNotifiedUserWrongPlatformVersion.isUserNotifiedWrongPlatformVersion = true
                    realmManager.defaultRealm.commitTransaction()

                    val updateApplicationUrl = appConfig.updateApplicationUrl()
                    // Without an update URL only an error alert appears; with one, a dialog offers
                    // to open that URL in a browser.
                    if (TextUtils.isEmpty(updateApplicationUrl)) {
                        AlertsUtils.alertError(localized("UpdateManager.wrongPlatformVersion.message"))
                    } else {
                        DialogUtils.Builder()
                                .iconLottie(R.raw.animation_update_app)
                                .title("UpdateManager.wrongPlatformVersion.title")
                                .message("UpdateManager.wrongPlatformVersion.message")
                                .positive("globals.download")
                                .positiveAction(View.OnClickListener { _ ->
                                    IntentUtils.executeIntentIfAvailable(this@AbstractMainActivity, IntentUtils.newShowInBrowserIntent(updateApplicationUrl))
                                })
                                .negative("globals.later")
                                .buildAndShow()
                    }
                }
            }
            // Si on a le multi trainings on affiche l'erreur//
            UpdateManagerFailureReason.FileDownload -> {
                eventsTrackingManager.trackError("FileDownloadFailed", null)

                // File download failures are tracked every time but shown to the user only in
                // multi-training apps.
                if (configuration.multiTrainings) {
                    AlertsUtils.alertError(localized("globals.error.dataUpdateDidFail.message"))
                }
            }
            UpdateManagerFailureReason.NetworkError -> {
                eventsTrackingManager.trackError("NetworkError", null)
                AlertsUtils.alertError(localized("globals.error.dataUpdateDidFail.message"))
            }
            else -> {}
        }
        // Runs after every failure reason, so a processing dialog left by the update is always
        // closed.
        dialogUtils.hideProcessing()
    }

    private fun onLogoutEvent() {
        // The video introduction takes precedence; the login screen is shown only when no
        // introduction is shown. The activity then closes either way.
        if (!NavigationUtils.showVideoIntroduction(this, null)) {
            NavigationUtils.showLogin(this, null)
        }
        finish()
    }

    protected fun handleNavigationEvent(navigationEvent: NavigationEvent?) {
        if (navigationEvent == null) return

        // If the right drawer is open, it is closed first and the same event is handled again 500
        // ms later, when the drawer is no longer open.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(GravityCompat.END)) {
            drawerLayout!!.closeDrawer(GravityCompat.END)
            // letting the closing animation to finish gracefully
            drawerLayout!!.postDelayed({ handleNavigationEvent(navigationEvent) }, 500)
            return
        }

        val eventType = navigationEvent.eventType
        eventType?.also {
            when (it) {
                NavigationEvent.NavigationEventType.Home -> {
                    val entryCount = supportFragmentManager.backStackEntryCount
                    // popBackStack is asynchronous and queues one pop per call. Looping over the
                    // count taken at the start empties the stack; for example, 3 entries give 3
                    // pops, leaving only the root content.
                    for (i in 0 until entryCount) {
                        supportFragmentManager.popBackStack()
                    }
                }
                NavigationEvent.NavigationEventType.Pop -> if (navigationEvent.backStackCode == null) {
                    // With no code, exactly one entry is popped synchronously. With a code,
                    // popping stops at that named entry and also removes it when the inclusive
                    // flag is set.
                    supportFragmentManager.popBackStackImmediate()
                } else {
                    supportFragmentManager.popBackStack(navigationEvent.backStackCode,
                            if (navigationEvent.isPopBackStackInclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
                }
                NavigationEvent.NavigationEventType.Add -> {

                    val addfragment = navigationEvent.fragment

                    if (addfragment != null) {
                        // Add requires an AbstractFragment. Its own back-stack code is preferred
                        // over the event's, and add keeps the previous fragment underneath instead
                        // of replacing it.
                        val backStackCode: String? = if ((addfragment as AbstractFragment).backStackCode() != null)
                            addfragment.backStackCode()
                        else
                            navigationEvent.backStackCode

                        val addFragmentTransaction = supportFragmentManager.beginTransaction()
                        addFragmentTransaction
                                .add(R.id.root_fragment_container_view, addfragment, addfragment.javaClass.simpleName)
                                .addToBackStack(backStackCode)
                                .setReorderingAllowed(true)
                                .commit()
                    }
                }
                NavigationEvent.NavigationEventType.Push -> {
                    val pushfragment = navigationEvent.fragment
                    if (pushfragment != null) {
                        // A game screen (SequenceGdxFragment) is no AbstractFragment: the event's code.
                        val backStackCode: String? = (pushfragment as? AbstractFragment)?.backStackCode() ?: navigationEvent.backStackCode

                        val pushFragmentTransaction = supportFragmentManager.beginTransaction()
                        pushFragmentTransaction
                                .replace(R.id.root_fragment_container_view, pushfragment, pushfragment.javaClass.simpleName)
                                .addToBackStack(backStackCode)
                                .setReorderingAllowed(true)
                                .commit()
                    }
                }
                NavigationEvent.NavigationEventType.Drawer -> {
                    val drawerFragment = navigationEvent.fragment
                    if (drawerFragment != null) {
                        // The drawer content is replaced without a back-stack entry, so Back does
                        // not undo it; the drawer is then opened on the end side.
                        val drawerFragmentTransaction = supportFragmentManager.beginTransaction()
                        drawerFragmentTransaction
                                .replace(R.id.right_panel, drawerFragment, drawerFragment.javaClass.simpleName)
                                .setReorderingAllowed(true)
                                .commit()

                        drawerLayout?.openDrawer(GravityCompat.END)
                    }
                }
                NavigationEvent.NavigationEventType.Modal -> {
                    val modalFragment = navigationEvent.fragment
                    if (modalFragment != null) {
                        // Modals go into their own container and use only the event's code, so
                        // currentModalFragment tracks them separately from the root.
                        val modalFragmentTransaction = supportFragmentManager.beginTransaction()
                        modalFragmentTransaction
                                .replace(R.id.modal_container_view, modalFragment, modalFragment.javaClass.simpleName)
                                .addToBackStack(navigationEvent.backStackCode)
                                .setReorderingAllowed(true)
                                .commit()
                    }
                }
                NavigationEvent.NavigationEventType.Sequence -> {
                    val sequence: Sequence? = navigationEvent.sequence
                    // URL-type sequences never get a fragment; every other type is built by the
                    // factory and must be an AbstractFragment.
                    if (sequence?.sequenceType() == SequenceType.OPEN_URL) {
                        openUrlManager.handleOpenURL(this, navigationEvent)
                    } else {
                        val sequenceFragment = SequenceFragmentFactory.fragmentForSequence(navigationEvent.sequence)
                        val eventBackStackCode = navigationEvent.backStackCode
                        val backStackCode: String? = if ((sequenceFragment as AbstractFragment).backStackCode() != null) sequenceFragment.backStackCode() else eventBackStackCode

                        supportFragmentManager.beginTransaction()
                                .replace(R.id.root_fragment_container_view, sequenceFragment as Fragment, sequenceFragment.javaClass.simpleName)
                                .addToBackStack(backStackCode)
                                .setReorderingAllowed(true)
                                .commit()
                    }

                }
                NavigationEvent.NavigationEventType.OpenUrl -> {
                    openUrlManager.handleOpenURL(this, navigationEvent)
                }
                else -> {}
            }
        }
    }

    private fun handleIntentEvent(intentEvent: IntentEvent) {
        when (intentEvent.eventType) {
            IntentEvent.IntentEventType.RateApplication -> askToRateApplication()
            IntentEvent.IntentEventType.SendContactMail -> sharingManager.sendContactMail(this)
            IntentEvent.IntentEventType.ShareApplication -> sharingManager.shareApplication(this)
            else -> {}
        }
    }

    private fun handleLaunchIntentEvent(event: LaunchIntentEvent?) {
        if (event?.uri == null) return
        // The deep-link URI is turned into options and then follows the same delayed path as
        // launch options.
        options = DeeplinkManager.getBundleOptionsForUri(event.uri!!)
        handleOptions()
    }

    // endregion

    // region EventBus Listener
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserLoginSuccessEvent) {
        // Screens that display the profile refresh first, and a full synchronization follows.
        EventBus.getDefault().post(UserProfileUpdatedEvent())
        loginManager.synchronizeEverything()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushReceivedEvent) {
        PushManager.processPushMessage(this, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TosAcceptedEvent) {
        // Retries only when a previous acceptance request failed. The version is reset afterwards,
        // so a second acceptance does not send it again.
        if (currentTOSVersion != -1) {
            //accept tos event
            acceptTos(currentTOSVersion)
        }
        currentTOSVersion = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TosDeclinedEvent) {
        // Declining the ToS always logs the user out.
        loginManager.logout(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountReminderEvent) {
        if (event.show) {
            showAccountReminderIfNeeded()
        } else {
            hideAccountReminderIfNeeded()
        }
    }


    // endregion

    // region Getters
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.root_fragment_container_view)

    val currentModalFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.modal_container_view)

    val customHomeFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.home_fragment_container_view)

    //endregion

    private fun askToRateApplication() {
        // The options list has no preselection (-1), and any choice dismisses the dialog first.
        // Index 0 opens the store page, index 1 writes to support, and index 2 shows a thank-you
        // alert.
        val options = arrayOf<CharSequence>(localized("SocialUtils.rateUs.rateApplication.button"),
                localized("SocialUtils.rateUs.comment.button"), localized("SocialUtils.rateUs.no.button"))
        AlertDialog.Builder(this)
                .setTitle(localized("SocialUtils.rateUs.android.message"))
                .setSingleChoiceItems(options, -1) { dialog, which ->
                    dialog.dismiss()
                    if (which == 0) {
                        eventsTrackingManager.trackEvent("ApplicationRatingAccepted", "Social")
                        // The market URI needs a store app; without one, ActivityNotFoundException
                        // switches to the web page of the same package.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
                        }
                    } else if (which == 1) {
                        eventsTrackingManager.trackEvent("ApplicationRatingCommented", "Social")
                        sharingManager.sendContactMail(this)
                    } else if (which == 2) {
                        eventsTrackingManager.trackEvent("ApplicationRatingRefused", "Social")
                        AlertsUtils.alertInfo(localized("SocialUtils.userDidNotRate.message"))
                    }
                }.create().show()
    }

    fun askForFinish() {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_logout)
                .message("MainActivity.exit.application.message")
                .positive("globals.yes")
                .positiveAction(View.OnClickListener {
                    // Confirming the dialog finishes the activity; declining leaves it open.
                    finish()
                })
                .negative("globals.no")
                .buildAndShow()
    }


    private fun forcedLogoutDialog(messageKey: String?) {
        DialogUtils.Builder()
                .iconVector(R.drawable.ic_alert_info)
                .title("globals.info")
                .message(messageKey)
                .positive("globals.ok")
                .dismissListener {
                    EventBus.getDefault().removeStickyEvent(SessionExpiredEvent::class.java)
                    purgeLocalData()
                    loginManager.logout(this)
                }
                .buildAndShow()
    }

    private fun purgeLocalData() {
        // Only multi-training apps wipe the whole default Realm; classic apps keep their data on
        // forced logout.
        if (!configuration.multiTrainings) return

        realmManager.defaultRealm.executeTransaction { realm ->
            realm.deleteAll()
        }
    }


    // region Application Update

    protected var pendingTrainingUpdate = false

    private fun completePendingTrainingUpdate() {
        // The flag is cleared before the manager runs, so messages are no longer blocked by this
        // update.
        pendingTrainingUpdate = false
        updateManager.completePendingTrainingUpdate()
    }

    /**
     * Popups need three things: no pending update, no fragment tagged "dialog", and a top
     * AbstractFragment that allows them.
     */
    fun canDisplayMessage(): Boolean {
        if (pendingTrainingUpdate) {
            return false
        }

        if (hasDialogDisplayed()) {
            return false
        }

        val currentFragment = currentFragment
        return if (currentFragment is AbstractFragment) {
            currentFragment.allowMessageQueuePopups()
        } else {
            false
        }

    }

    fun displayQueuedMessages() {
        if (!canDisplayMessage()) {
            return
        }

        // Starts a chain only when none is running; a running chain shows the rest of the queue
        // itself.
        if (!flushingMessages) {
            displayNextEnqueuedMessage()
        }
    }

    /**
     * The message stays queued while it is shown and is popped only on dismiss. For a queue [A,
     * B], B is shown, then A, and then the flag is cleared. Links after the first do not re-check
     * canDisplayMessage.
     */
    @Synchronized
    private fun displayNextEnqueuedMessage() {
        flushingMessages = true
        val lastMessage = messageQueue.peekLastMessage()
        if (lastMessage != null) {
            lastMessage.showMessage(this, DialogInterface.OnDismissListener {
                messageQueue.popLastMessage()
                displayNextEnqueuedMessage()
            })
        } else {
            flushingMessages = false
        }
    }

    private fun hasDialogDisplayed(): Boolean {
        // Any fragment carrying the "dialog" tag counts as an open dialog.
        val dialogFragment = supportFragmentManager.findFragmentByTag("dialog")
        return dialogFragment != null
    }

    // endregion

    protected fun executeLaunchAction() {
        // the pending launch action is run once the screen has settled
        if (LOMCoreApplication.launchRunnable == null) {
            handler.postDelayed({ LOMCoreApplication.launchRunnable?.run() }, 1000)
        } else {
            handler.postDelayed({
                LOMCoreApplication.launchRunnable?.run()
                LOMCoreApplication.launchRunnable = null
            }, 1000)
        }
    }

    // region AvatarManager

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked or captured images and cropped images go to AvatarManager. The Bluetooth result
        // is posted as true only for RESULT_OK.
        when (requestCode) {
            // avatar image picked or captured
            200 -> AvatarManager.processImagePickedOrCaptured(this, resultCode, data)
            // avatar image cropped
            203 -> AvatarManager.processAvatarCropped(this, resultCode, data)
            BLUETOOTH_ENABLE_REQUEST_CODE -> EventBus.getDefault().post(BluetoothActivationEvent(resultCode == RESULT_OK))
        }
    }
    // endregion

    // region LoginManager
    private fun showLoginIfNeeded(): Boolean {
        // A null instance code forces a logout and stops onResume.
        if (instancesManager.currentInstanceCode() == null) {
            LoginManager.sharedInstance().logout(this)
            return true
        }
        // Login is forced only when it is required, guests are not allowed and no user is logged.
        // The activity is finished, and true stops onResume.
        return if (loginManager.loginRequired() && !appConfig.guestEnabled() && !loginManager.userLogged()) {
            if (!NavigationUtils.showVideoIntroduction(this, null)) {
                NavigationUtils.showLogin(this, null)
            }
            finish()
            true
        } else {
            false
        }
    }
    // endregion

    // region Notifications
    fun updateBadge(unreadNotifications: Int) {
        // Only the presence of unread items is passed on: for example, 3 becomes a single space,
        // and 0 becomes null.
        onUpdateBadge(if (unreadNotifications > 0) " " else null)
    }
    // endregion

    // region Account Reminder

    /**
     * Displays the account reminder if needed if it was not displayed before
     */
    private fun showAccountReminderIfNeeded() {
        val delay = ConfigurationManager.accountReminderDelay()
        // Nothing is shown for a negative delay, on non-tablets, or before the first onPause has
        // set activityOnBackgroundTime.
        if (delay < 0 || !ConfigurationManager.isTablet() || activityOnBackgroundTime == (-1).toLong()) {
            return
        }

        val currentTime = System.currentTimeMillis()
        // The delay is in milliseconds. For example, with a 60000 ms delay, a pause 90000 ms ago
        // shows the reminder, while one 30000 ms ago does not.
        if (currentTime - activityOnBackgroundTime < delay) {
            return
        }

        // The view is added only once and blurs the main layout behind it.
        if (accountReminderLayout != null && accountReminderView == null) {
            accountReminderView = AccountReminderDialogView(this)
            accountReminderLayout?.addView(accountReminderView)
            accountReminderView?.setBlurredView(rootView)
        }
    }

    private fun hideAccountReminderIfNeeded() {
        // Only tablets can have the reminder attached, so other devices stop here.
        if (!ConfigurationManager.isTablet()) {
            return
        }

        if (accountReminderLayout != null && accountReminderView != null) {
            accountReminderLayout?.removeView(accountReminderView)
            accountReminderView = null
        }
    }

    // endregion


    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private val rootView: ViewGroup?
        get() = mainLayout

    companion object {
        protected val TAG = AbstractMainActivity::class.java.simpleName

        const val ARG_LOGIN_KEY = "arg_login_key"
        protected const val BLUETOOTH_ENABLE_REQUEST_CODE = 1001

        /**
         * One handler is shared by all instances; the no-argument Handler constructor binds it to
         * the looper of the thread that first initializes the companion.
         */
        val handler = Handler()

        fun getIntent(context: Context): Intent {
            val intent = Intent(context, AbstractMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
