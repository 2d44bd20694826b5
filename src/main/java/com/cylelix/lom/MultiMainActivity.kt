package com.cylelix.lom

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.squareup.seismic.ShakeDetector
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.apps.AppsFragment
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.ChangeAvatarEvent
import com.cylelix.lom.events.ChangelogEvent
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.events.ShowToolbarEvent
import com.cylelix.lom.events.ThemeUpdatedEvent
import com.cylelix.lom.events.TrainingUpdatedEvent
import com.cylelix.lom.home.BottomNavigationController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.home.CustomHomeFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.theartofdev.edmodo.cropper.CropImage

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen with bottom tabs or a custom home page, and shake detection for message queue
 * popups.
 */
class MultiMainActivity : AbstractMainActivity(), ShakeDetector.Listener {
    private lateinit var bottomNavigationController: BottomNavigationController
    /**
     * True only on a fresh start; it keeps onStart from starting the default tab more than once.
     */
    private var needBottomNavigationInit = true

    private val configuration = ConfigurationManager.get()
    private val shakeDetector: ShakeDetector = ShakeDetector(this)

    @get:LayoutRes
    override val layout = R.layout.activity_main_multitrainings

    /////////////////////////////////
    /*region Lifecycle*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs the launch action 500 ms after creation, not inline.
        handler.postDelayed(Runnable { this.executeLaunchAction() }, 500)

        bottomNavigationController = BottomNavigationController(this)
        // Every back stack change checks again whether the current fragment shows the tabs.
        supportFragmentManager.addOnBackStackChangedListener {
            updateBottomNavigationVisibility()
        }

        updateBadge()

        // On a restore, onStart does not restart the default tab; setupHomeFragment below still
        // runs.
        if (savedInstanceState != null) {
            needBottomNavigationInit = false
        }

        setupHomeFragment()
    }

    private fun updateBottomNavigationVisibility() {
        (currentFragment as? AbstractFragment)?.let {
            if (!it.showTabs()) {
                bottomNavigationController.hide()
            } else {
                bottomNavigationController.show()

                if (it.tabItem() != null) {
                    bottomNavigationController.updateCurrentTabSelection(it.tabItem())
                }
            }
        }
    }

    private fun initWithDefaultTab() {
        if (needBottomNavigationInit) {
            bottomNavigationController.startWithDefaultTab()
            needBottomNavigationInit = false
        }
    }

    override fun onStart() {
        super.onStart()

        // The same uid check guards unregistering in onStop, so registering and unregistering stay
        // paired.
        if (!Learner.currentLearner().uid.isNullOrEmpty()) {
            PreferencesUtils.registerOnSharedPreferenceChangeListener(sharedPreferencesListener)
        }

        if (!configuration.customHomePageEnabled) {
            if (intent.getBooleanExtra(ARG_DELAY_FRAGMENT_DISPLAY, false)) {
                // When the delay extra is set, the default tab starts 1500 ms later. With the
                // custom home page enabled, onStart never starts it.
                AbstractMainActivity.handler.postDelayed({ initWithDefaultTab() }, 1500)
            } else {
                initWithDefaultTab()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        shakeDetector.setSensitivity(20)
        shakeDetector.start(ContextCompat.getSystemService(this, SensorManager::class.java))

        updateBottomNavigationVisibility()
        updateGuestModeNotificationOnProfileTab()
    }

    override fun onPause() {
        // The sensor listener is stopped while paused and started again in onResume.
        shakeDetector.stop()
        super.onPause()
    }

    override fun onStop() {
        if (!Learner.currentLearner().uid.isNullOrEmpty()) {
            PreferencesUtils.unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener)
        }
        super.onStop()
    }
    /*endregion*/

    /////////////////////////////////
    /*region ActionBar*/
    override fun updateActionBar(currentFragment: Fragment?) {
        if (currentFragment is AbstractFragment) {
            actionBarController.show(currentFragment.showActionBar())
            actionBarController.setMenuMode(currentFragment.leftButtonMode())
        }

        // A null fragment hides the action bar. A fragment that is not an AbstractFragment leaves
        // it unchanged.
        if (currentFragment == null) {
            actionBarController.show(false)
        }
    }
    /*endregion*/

    /////////////////////////////////
    /*region Shake and Learn*/
    override fun hearShake() {
        val fragment = currentFragment

        // Only show message queue popups when allowed.
        if (fragment is AbstractFragment && fragment.allowMessageQueuePopups()) {
            NavigationUtils.showShakeAndLearnDialog()
        }
    }

    override fun canApplyUpdate(): Boolean {
        return true
    }
    /*endregion*/

    /////////////////////////////////
    /*region Notifications updates*/
    override fun onUpdateBadge(text: String?) {
        bottomNavigationController.setNotification(text, BottomNavigationItemDescription.WALL)
    }

    /**
     * Held in a field so the same instance is passed to both register and unregister.
     */
    private val sharedPreferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (TextUtils.equals(key, "unreadCommunicationsCount")) {
            updateBadge()
        }
    }

    private fun updateBadge() {
        // Defaults to 0 when nothing is stored. A stored value that is not an Int makes the cast
        // throw.
        val count = PreferencesUtils.get("unreadCommunicationsCount", 0) as Int
        updateBadge(count)
    }

    private fun updateGuestModeNotificationOnProfileTab() {
        val currentLearner = Learner.currentLearner()
        if (currentLearner.learnerLoggedAsGuest()) {
            // A single space is non-empty text, so guests get a notification on the profile tab;
            // the empty string clears it.
            bottomNavigationController.setNotification(" ", BottomNavigationItemDescription.PROFILE)
        } else {
            bottomNavigationController.setNotification("", BottomNavigationItemDescription.PROFILE)
        }
    }
    /*endregion*/

    /////////////////////////////////
    /*region Events*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: HomeUpdatedEvent) {
        // the event is not used, we just reinit the whole home each time it is updated
        bottomNavigationController.buildAndAddAllItems()
        // The items are compared and refreshed only while AppsFragment is the current fragment.
        if(currentFragment is AppsFragment){
            bottomNavigationController.compareItemsFromConfigurationAndRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: ChangeAvatarEvent) {
        // the image picker is started whether the camera permission is granted or not
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        CropImage.startPickImageActivity(this@MultiMainActivity)
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken?) {
                        // Goes straight on to the system prompt, and no rationale is shown.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        CropImage.startPickImageActivity(this@MultiMainActivity)
                    }
                }).check()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: ThemeUpdatedEvent) {
        actionBarController.initLogo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: ChangelogEvent) {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_update_content)
                .title("MultiTrainingsRootViewController.changeLogDefault.title")
                .messageText(event.changelog)
                .positive("globals.ok")
                .positiveAction(View.OnClickListener { NavigationUtils.showTraining(this@MultiMainActivity, event.training, event.options) })
                .buildAndShow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event : ShowToolbarEvent){
        showHeader(event.show)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: Any) {
        super.onEventMainThread(event)
        // The base class handles every event first. Only TrainingUpdatedEvent gets extra handling
        // here.
        if (event is TrainingUpdatedEvent) {
            handleTrainingUpdateEvent(event)
        }
    }

    private fun handleTrainingUpdateEvent(event: TrainingUpdatedEvent) {
        if (configuration.multiTrainings) {
            // hide the training to display the main home, then show the updated training again
            NavigationUtils.goBack()

            // The training is reopened 500 ms after going back, not in the same pass.
            handler.postDelayed({ NavigationUtils.showTraining(this@MultiMainActivity, event.training) }, 500)
        }
    }
    /*endregion*/

    /////////////////////////////////
    /*region abstract middle methods (lazy methods)*/
    override fun showHeader(showHeader: Boolean) {
        actionBarController.show(showHeader)
    }

    private fun setupHomeFragment() {
        if (configuration.customHomePageEnabled) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.home_fragment_container_view, CustomHomeFragment.newInstance())
                    .commit()
        }
        else {
            bottomNavigationController.startWithDefaultTab()
        }
    }
    /*endregion*/

    companion object {

        private const val ARG_DELAY_FRAGMENT_DISPLAY = "arg_delay_fragment_display"

        /**
         * deplayFragmentDisplay sets the extra that delays the default tab in onStart. The options
         * go under "arg_options".
         */
        fun getIntent(context: Context?, options: Bundle?, deplayFragmentDisplay : Boolean): Intent {
            val intent = Intent(context, MultiMainActivity::class.java)
            intent.putExtra("arg_options", options)
            intent.putExtra(ARG_DELAY_FRAGMENT_DISPLAY, deplayFragmentDisplay)
            return intent
        }
    }
}
