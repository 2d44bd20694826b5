/*
 * Shows the detail screen for one training, looked up by the uid passed in the arguments: a
 * header, a cover image, a banner, an information view and a download or contact button, while
 * subclasses fill in the body through configureContent. A child settings fragment sits behind the
 * main layout. Opening it slides the main layout down by the settings view's height and fades in
 * an overlay, and tapping that overlay while it is opaque closes the panel again. The EventBus
 * subscription lasts from onStart to onStop, and the Realm change listener lasts from onResume to
 * onPause. configure() runs again on resume, when an update completes and when training progress
 * syncs. A download click can show a guest login popup, or it prepares the update information
 * behind a loading state and then opens the install dialog; when that dialog is dismissed,
 * handleOptions runs to follow any deep-linked sequence.
 */
package com.cylelix.lom.trainingDetail

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.AppBarLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.GuestAccessType
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.data.types.RecommendationAlgorithmType
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.events.TrainingSettingsEvent
import com.cylelix.lom.events.TrainingUpdatedEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.trainingDetail.settings.TrainingDetailSettingsFragment
import com.cylelix.lom.trainingDetail.views.TrainingDetailInformationView
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.FrescoUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.views.HeaderView

import io.realm.RealmChangeListener

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbstractTrainingDetailFragment : AbstractFragment() {

    companion object {
        /**
         * Argument key for the training uid that onCreate reads; without it, training stays
         * uninitialized and the first access throws.
         */
        const val ARG_TRAINING_ID = "arg_training_id"

        /**
         * Duration in milliseconds, shared by the settings slide and the overlay fade.
         */
        private const val ANIMATION_DURATION = 300L
        private const val FADING_TRANSPARENT_ALPHA = 0f
        /**
         * The overlay becomes clickable only when its alpha ends exactly at this value, so this
         * constant also decides whether taps on the overlay are caught.
         */
        private const val FADING_OPAQUE_ALPHA = 0.7f
    }

    /**
     * Assigned only inside arguments?.run in onCreate, so a fragment created without arguments
     * fails at the next line that reads it.
     */
    protected lateinit var training: Training
    protected lateinit var style: StyleManager
    /**
     * Keeps the contact-publisher alert to at most once per fragment instance, even though both
     * onViewCreated and the install-dialog dismissal ask for it.
     */
    private var haveShownPublisherAlert = false
    /**
     * Open state of the settings panel; the overlay tap handler and the update-completed handler
     * read it to decide whether to close the panel.
     */
    private var isSettingShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // The factory result is cast to Training, so an entity of another type for this uid
            // throws ClassCastException.
            training = EntitiesFactory.entityForUID("Training", getString(ARG_TRAINING_ID)) as Training
        }

        // Only accessible trainings get the options menu; configure() checks this again after the
        // data changes.
        setHasOptionsMenu(training.isAccessible)

        // Tracked only on first creation, so a recreation after a configuration change is not
        // counted as a new display.
        if (savedInstanceState == null) {
            EventsTrackingManager.sharedInstance().trackEvent(
                            "TrainingDisplayed",
                            "Educational",
                            CollectionUtils.orderedMapFromPairs("training", training.uid),
                            false)
        }

        // Runs before any view exists, so it can only use an app-level alert: an info alert
        // appears for an inaccessible training that has a known recommendation algorithm.
        showRecommendationBannerIfNeeded()
    }

    open override fun getLayoutResource(): Int {
        return R.layout.fragment_training_detail_v2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Added only on first creation; after a restore, the child fragment manager brings the
        // settings fragment back itself, and adding it again would stack a duplicate in
        // R.id.settingsLayout.
        if (savedInstanceState == null) {
            childFragmentManager
                    .beginTransaction()
                    .add(R.id.settingsLayout, TrainingDetailSettingsFragment.newInstance(training))
                    .addToBackStack(null)
                    .setReorderingAllowed(true)
                    .commit()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureInformation()
        showContactPublisherAlertIfNeeded()

        // A zero-duration fade makes the overlay transparent at once, and the end action then
        // turns off its clicks so it does not swallow touches meant for the content underneath.
        view.findViewById<View>(R.id.fadingView).animate().alpha(FADING_TRANSPARENT_ALPHA).setDuration(0).withEndAction {
            if (view.findViewById<View?>(R.id.fadingView) != null) {
                view.findViewById<View>(R.id.fadingView).isClickable = false
            }
        }.start()

        // A tap on the overlay only does something while settings are open; it then slides the
        // panel shut and fades the overlay out.
        view.findViewById<View>(R.id.fadingView).setOnClickListener {
            if (isSettingShown) {
                showSettings(false)
                showFadingView(false)
            }
        }

        view.findViewById<Button>(R.id.trainingDetailDownloadButton).setOnClickListener { onDownloadClick() }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        EventsTrackingManager.sharedInstance().trackView("TrainingDetailDescription")
        // Stamps the last access time inside a Realm write transaction each time the screen
        // starts, including a return from the background.
        RealmManager.sharedInstance().defaultRealm.executeTransaction {
            training.lastAccessDate = Date()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on every resume shows changes made while another screen was on top.
        configure()
        // Paired with the removal in onPause so the listener never stays attached to the Realm
        // object while the screen is not active.
        training.realmObject.addChangeListener(trainingUpdateListener)
    }

    override fun onPause() {
        training.realmObject.removeChangeListener(trainingUpdateListener)
        super.onPause()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (training.isAccessible) {
            inflater.inflate(R.menu.fragment_menu_training_detail, menu)
            DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            EventBus.getDefault().post(TrainingSettingsEvent())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).updatePadding()
    }

    override fun backStackCode(): String? {
        return BackstackCode.TRAINING_DETAIL
    }

    private fun showRecommendationBannerIfNeeded() {
        if (training.recommendationAlgorithmType != RecommendationAlgorithmType.UNKNOWN) {
            val algoType = training.recommendationAlgorithmType
            if (!training.isAccessible) {
                AlertsUtils.alertInfo(localized(algoType.localizableKey))
            }
        }
    }

    /**
     * Reacts only in the multi-training configuration. The validity check keeps a deleted Realm
     * object from being read, and a TrainingUpdatedEvent is posted only when an update is
     * available.
     */
    private val trainingUpdateListener = RealmChangeListener<RealmTraining> {
        if (ConfigurationManager.get().multiTrainings) {
            if (training.isRealmObjectValid && training.isUpdateAvailable) {
                EventBus.getDefault().post(TrainingUpdatedEvent(training))
            }
        }
    }

    private fun toggleSettings() {
        // showSettings flips isSettingShown first, so showFadingView on the next line receives the
        // new state.
        showSettings(!isSettingShown)
        showFadingView(isSettingShown)
    }

    private fun showSettings(show: Boolean) {
        isSettingShown = show
        val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.settingsLayout)
        // Null when the settings fragment or its view is missing; when show is true, the !! below
        // then throws.
        val offsetY: Int? = fragment?.view?.measuredHeight
        // For example, if the settings view measures 400 px, opening sets translationY to 400 and
        // uncovers the panel underneath, and closing animates back to 0.
        requireView().findViewById<FrameLayout>(R.id.mainLayout).animate()
                .translationY((if (show) offsetY!! else 0).toFloat())
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withLayer()
                .start()
        if (show) {
            EventsTrackingManager.sharedInstance().trackView("TrainingDetailSettings")
        }
    }

    private fun showFadingView(show: Boolean) {
        requireView().findViewById<View>(R.id.fadingView).animate()
                .alpha(if (show) FADING_OPAQUE_ALPHA else FADING_TRANSPARENT_ALPHA)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withLayer()
                .withEndAction {
                    // The fragment view may already be gone when the animation ends
                    if (view?.findViewById<View?>(R.id.fadingView) != null) {
                        // After the fade, the overlay catches taps only if it ended opaque; at
                        // alpha 0 it lets touches through to the content below.
                        requireView().findViewById<View>(R.id.fadingView).isClickable = requireView().findViewById<View>(R.id.fadingView).alpha == FADING_OPAQUE_ALPHA
                    }
                }
                .start()
    }

    protected open fun configureDownloadButton() {
        // An inaccessible training shows a Download label. An accessible demo with a publisher
        // shows a contact-publisher label. In every other case this method leaves the layout and
        // button as they are.
        if (!training.isAccessible) {
            // This is a button for downloads
            requireView().findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase(localized("globals.download"))
        } else if (training.isDemo) {
            if (training.publisher != null) {
                requireView().findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text =
                        StringUtils.toUpperCase(localized("PublisherContactViewController.header.title"))
            }
        }
    }

    /**
     * While update information is being prepared, the button is disabled with blank text and a
     * loading view sits in its place.
     */
    private fun showDownloadLoadingMode() {
        requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).isEnabled = false
        requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = ""
        requireView().findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading).visibility = View.VISIBLE

    }

    private fun hideDownloadLoadingMode() {
        // Restores the Download state after a 1000 ms delay; the null check inside covers a view
        // that has been destroyed in the meantime.
        requireView().findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading).postDelayed({
            // The fragment view may already be gone when this runs
            if (view?.findViewById<View>(R.id.trainingDetailDownloadLoading) != null) {
                requireView().findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading).visibility = View.INVISIBLE
                requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase(localized("globals.download"))
                requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).isEnabled = true
            }
        }, 1000)
    }

    private fun showContactPublisherAlertIfNeeded() {
        if (!haveShownPublisherAlert) {
            // Shown only for an accessible demo training that has a publisher, which are the same
            // conditions that make the button open publisher contact.
            if (training.isAccessible && training.isDemo && training.publisher != null) {
                AlertsUtils.alertInfo(localized("TrainingDetailViewController.alert.contactPublisher.message"))
                haveShownPublisherAlert = true
            }
        }
    }

    private fun configureInformation() {
        // The subtitle falls back to an empty string when the training has no root category.
        requireView().findViewById<HeaderView>(R.id.trainingDetailHeader).bind(
                training.title,
                (if (training.rootCategory == null) "" else training.rootCategory.title)
        )

        // The top-crop setting is applied to the cover before the image is set.
        FrescoUtils.setCropTop(requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).cover)
        requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).setCover(
                AssetsManager.forTraining(training),
                training.coverImageDownloadUrl
        )
        Utils.showBannerOverlayIfNeeded(training, requireView().findViewById<TextView>(R.id.trainingDetailBanner))

    }

    override fun configureStyle() {
        // The style depends on the training and is assigned here; any read of style before
        // configureStyle runs throws, because the property is lateinit.
        style = StyleManager.styleManagerForTraining(training)

        view?.setBackgroundColor(style.colorForKey("trainingDetail.background"))
        requireView().findViewById<AppBarLayout>(R.id.trainingDetailAppBarLayout).setBackgroundColor(style.colorForKey("trainingDetail.background"))

        // The timeline background is a drawable with enabled and disabled states, built from the
        // path-line and disabled colour keys.
        requireView().findViewById<View>(R.id.trainingDetailTimeline).background =
                DrawableUtils.getEnabledDisabledDrawable(style, "trainingDetail.path.line", "trainingDetail.disabled.color")

        style.configureButton(requireView().findViewById(R.id.trainingDetailDownloadButton), "defaultButton")

        requireView().findViewById<HeaderImageView>(R.id.trainingDetailCover).configure(
                R.dimen.fresco_training_banner_ratio,
                R.dimen.training_detail_cover_horizontal_padding
        )

        style.configureTextView(requireView().findViewById(R.id.trainingDetailBanner), "catalog.training.ribbon.text")
        style.configureAlignment(requireView().findViewById<TextView>(R.id.trainingDetailBanner), style.alignmentForKey("catalog.training.ribbon.text"))
        requireView().findViewById<TextView>(R.id.trainingDetailBanner).setBackgroundColor(style.colorForKey("catalog.training.ribbon.background"))

        requireView().findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView).configureStyle(style)
    }

    protected open fun configure() {
        (requireView().findViewById(R.id.trainingDetailInformationView) as TrainingDetailInformationView).bind(training)
        configureDownloadButton()
        configureContent()

        // Check for menu display
        setHasOptionsMenu(training.isAccessible)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TrainingSettingsEvent) {
        toggleSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateEvent) {
        // When a data update completes, an open settings panel is closed before everything is
        // rebound to the refreshed training.
        if (event.eventType == UpdateEvent.UpdateEventType.UpdateCompleted) {
            if (isSettingShown) {
                toggleSettings()
            }
            configure()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TrainingProgressSyncEvent) {
        // After a progress sync the screen is rebound, and the settings child, when it is a
        // TrainingDetailSettingsFragment, refreshes its items.
        configure()
        val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.settingsLayout)
        if (fragment is TrainingDetailSettingsFragment) {
            fragment.updateItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: InstallDialogFragment.InstallDialogDismissedEvent) {
        // Pending options are handled first, which may navigate to a sequence or start a download.
        // Web content then leaves this screen and opens in the in-app browser; other types may
        // show the contact-publisher alert.
        handleOptions()
        if (training.trainingType == TrainingType.WEB_CONTENT) {
            NavigationUtils.goBack()
            // The cast to TrainingWebContent depends on the trainingType check above.
            NavigationUtils.showTrainingWebContentInAppBrowser(requireContext(), training as TrainingWebContent, options)
        } else {
            showContactPublisherAlertIfNeeded()
        }
    }

    /**
     * Called from configure() on every rebind, so implementations must tolerate being run many
     * times.
     */
    abstract fun configureContent()

    protected open fun onDownloadClick() {
        // If the learner is a loggedAsGuest an access is guest visible, we show a login view
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            // A guest viewing a training with VISIBLE guest access gets a login popup; its action
            // opens login with a bundle naming showContent and this training's uid, and the method
            // returns without downloading.
            if (training.guestAccess == GuestAccessType.VISIBLE.value) {
                LoginManager.showLoginRequiredPopup {
                    NavigationUtils.showLogin(requireContext(), bundleOf(
                            "name" to "showContent",
                            "training" to training.uid))
                }
                return
            }
        }

        // For an inaccessible training, both the success path and the failure path end the loading
        // state; only success opens the install dialog, in DOWNLOAD mode with the current options.
        if (!training.isAccessible) {
            showDownloadLoadingMode()
            UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(training, object : UpdateManager.SuccessAction() {
                override fun execute() {
                    hideDownloadLoadingMode()
                    NavigationUtils.showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.DOWNLOAD, options))
                }
            }, object : UpdateManager.FailureAction() {
                override fun execute(reason: UpdateManagerFailureReason) {
                    hideDownloadLoadingMode()
                }
            })
        } else if (training.isDemo && training.publisher != null) {
            NavigationUtils.showPublisherContact(training)
            EventsTrackingManager.sharedInstance().trackEvent(
                    "PublisherContactFromTrainingButton",
                    "Navigation",
                    CollectionUtils.orderedMapFromPairs(
                            "training", training.uid,
                            "publisher", training.publisher?.uid),
                    false)
        }
    }

    override fun showTabs(): Boolean {
        // We want to show tabs only on single training version
        return !ConfigurationManager.get().multiTrainings
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        // We want to show a back button in multi training version only
        return if (ConfigurationManager.get().multiTrainings) ActionBarController.LeftButtonMode.BACK else ActionBarController.LeftButtonMode.HIDDEN
    }

    override fun tabItem(): BottomNavigationItemDescription? {
        // We want to deselect tabs in multi training version and select trainings in single training version
        return if (ConfigurationManager.get().multiTrainings) null else BottomNavigationItemDescription.TRAININGS
    }

    override fun handleOptions() {
        // The "activity" option holds a sequence uid; when it is absent or empty, the method does
        // nothing.
        options?.run {
            val sequenceUID = getString("activity")
            if (!TextUtils.isEmpty(sequenceUID)) { // Something to handle
                sequenceUID?.let {
                    // Looks up the sequence inside this training; if none is found, control falls
                    // through to the download fallback below.
                    Sequence.sequenceForTraining(it, training.uid)?.run {
                        // The labelled this is needed because, inside run, the bare this is the
                        // Sequence.
                        if (this@AbstractTrainingDetailFragment.training.isAccessible) { // Training is accessible
                            // When the options come from login, the training is marked accessible
                            // with its progress not synced, in one Realm transaction, before the
                            // sequence opens.
                            if ("options_origin_from_login".equals(this@AbstractTrainingDetailFragment.options?.getString("options_origin"), ignoreCase = true)) {
                                RealmManager.sharedInstance()
                                    .defaultRealm
                                    .executeTransaction {
                                        training.progressSynced = false
                                        training.isAccessible = true
                                    }
                            }
                            NavigationUtils.showSequence(requireContext(), this, options)
                            // The options are removed so that a later call, for example after
                            // another dialog dismissal, does not open the sequence again.
                            removeOptionsFromArguments()
                            // Returning here skips the download fallback.
                            return
                        }
                    }
                }
                // Sequence not found or training not accessible
                onDownloadClick()
            }
        }
    }
}
