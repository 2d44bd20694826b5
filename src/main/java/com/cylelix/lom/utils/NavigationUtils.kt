/*
 * Routes every screen change in the app through one stateless object. Fragment pushes, pops,
 * drawer and modal displays, and dialogs are not performed here: they are posted as
 * NavigationEvent or ShowDialogEvent objects on the default EventBus, and whichever subscriber
 * receives them does the transaction. Activities such as login, browser, video and settings are
 * started directly with the given Context. The long entry points (showSequence, showCoaching,
 * showTraining, showCommunications) run a series of gates before anything is shown: lock and
 * unlock conditions, login, micro-learning scheduling, live-session codes, update and
 * progress-sync checks. Several gates finish asynchronously and then call the same entry point
 * again to re-run the checks. Persistent side effects go through the default Realm inside explicit
 * begin/commit transactions, and most Communication paths also send an analytics event whose name
 * depends on the origin code.
 */
package com.cylelix.lom.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.apps.AppsFragment
import com.cylelix.lom.catalog.CatalogFragment
import com.cylelix.lom.catalog.categories.CatalogCategoriesFragment
import com.cylelix.lom.comments.CommentsFragment
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment
import com.cylelix.lom.data.model.impl.SequenceSurvey
import com.cylelix.lom.data.model.impl.SequenceWebContent
import com.cylelix.lom.data.model.impl.ToolboxCategory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.CoachingType
import com.cylelix.lom.data.types.DashboardType
import com.cylelix.lom.data.types.EventDuelType
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment
import com.cylelix.lom.dialogs.avatar.AvatarDialogFragment
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.dialogs.microLearning.MicroLearningDialogFragment
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.events.ShowDialogEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.players.browser.InAppBrowserActivity
import com.cylelix.lom.players.image.GalleryFragment
import com.cylelix.lom.players.video.Subtitle
import com.cylelix.lom.players.video.VideoPlayerActivity
import com.cylelix.lom.players.vr.VrVideoActivity
import com.cylelix.lom.profile.ProfileV2Fragment
import com.cylelix.lom.profile.badges.BadgesDetailForTrainingFragment
import com.cylelix.lom.publisher.PublisherContactFragment
import com.cylelix.lom.publisher.PublisherDetailFragment
import com.cylelix.lom.search.SearchFragment
import com.cylelix.lom.serverConnection.ServerConnection
import com.cylelix.lom.trainingDetail.QuizRecommendationTrainingDetailFragment
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.trainingDetail.ranking.TrainingDetailRankingFragment
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxesFragment
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.factories.SequenceFragmentFactory
import com.cylelix.lom.utils.liveSession.LiveSessionUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.messages.MessageDescriptionShake
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.qrcode.QRCodeFragment
import com.cylelix.lom.utils.session.SessionManager
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager
import com.cylelix.lom.utils.web.WebUtils
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity
import com.cylelix.lom.wall.WallFragment
import com.cylelix.lom.wall.details.WallArticleDetailFragment
import com.cylelix.lom.wall.notifications.NotificationsFragment
import com.cylelix.lom.welcome.WelcomeActivity
import com.cylelix.lom.wsTom.services.response.social.Comment

import io.realm.Realm

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * Holds no fields, so every call depends only on its arguments and on shared singletons such as
 * LoginManager, RealmManager, ConfigurationManager and EventsTrackingManager.
 */
object NavigationUtils {
    /**
     * "go back" to the home screen
     */
    fun goBackToHome() {
        // The home event is only posted here; how far the stack is unwound is decided by the
        // subscriber.
        EventBus.getDefault().post(NavigationEvent.homeNavigationEvent())
    }

    /**
     * "pop" the current fragment
     */
    fun goBack() {
        EventBus.getDefault().post(NavigationEvent.popNavigationEvent())
    }

    /**
     * Same as goBack(), but the pop event carries a back-stack code so the subscriber can pop to a
     * named entry instead of only the top fragment.
     */
    fun goBack(backStackCode: String) {
        EventBus.getDefault().post(NavigationEvent.popNavigationEvent(backStackCode))
    }

    /**
     * Both short overloads forward to the four-argument version, filling in animations on and
     * delayed fragment display off, the same values as its defaults.
     */
    fun showMainActivity(context: Context, options: Bundle?) {
        showMainActivity(context, options, true)
    }

    fun showMainActivity(context: Context, options: Bundle?, showAnimations: Boolean) {
        showMainActivity(context, options, showAnimations, false)
    }

    fun showMainActivity(
        context: Context,
        options: Bundle?,
        showAnimations: Boolean = true,
        delayFragmentDisplay: Boolean = false,
    ) {
        val intent = MultiMainActivity.getIntent(context, options, delayFragmentDisplay)
        // Assigning flags replaces any flags MultiMainActivity.getIntent may have set. CLEAR_TOP
        // makes an existing instance in the task come forward and finishes the activities above
        // it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // NO_ANIMATION is added rather than assigned, so CLEAR_TOP stays set. Passing
        // showAnimations = false gives an instant switch.
        if (!showAnimations) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
    }

    /**
     * Always returns true, unlike the other show* launchers whose result reports whether a screen
     * was actually started.
     */
    fun showVideoIntroduction(context: Context, options: Bundle?): Boolean {
        context.startActivity(VideoIntroductionActivity.getIntent(context, options))
        return true
    }

    /**
     * Returns true and starts LoginActivity only when the configuration requires login and the
     * user is either not logged in or has an expired session. With login not required, it returns
     * false even for an anonymous user. With login required, a logged-in user whose session is
     * still valid also gets false. The apply block runs on the Boolean and returns the same value,
     * so the caller gets back exactly what was tested.
     */
    fun showLogin(context: Context, options: Bundle?): Boolean {
        // if the login is required and the user is not logged or the session is expired
        return (LoginManager.sharedInstance().loginRequired() &&
            (!LoginManager.sharedInstance().userLogged() || SessionManager.isSessionExpired())
            ).apply {
            if (this) {
                context.startActivity(LoginActivity.getIntent(context, options))
            }
        }
    }

    fun showIntroduction(context: Context, options: Bundle?): Boolean {
        // The "$(" sequence is literal text in Kotlin, because templates only start with "$name"
        // or "${". The whole path, placeholder included, is passed to localizedFilePath.
        val localizedIntroductionFilePath =
            LocalizationManager.localizedFilePath("data/$(LANGUAGE)/introduction_configuration.json")
        // The introduction is started only when the localized configuration file exists in the
        // assets and the "has_shown_intro" preference is still false (its default when unset). The
        // returned Boolean tells the caller whether it was started. That preference is not written
        // here.
        return (
            AssetsManager.sharedInstance().fileExists(localizedIntroductionFilePath) &&
                !PreferencesUtils.get(
                    "has_shown_intro",
                    false,
                )
            ).apply {
            if (this) {
                context.startActivity(IntroductionActivity.getIntent(context, options))
            }
        }
    }

    /**
     * Same pattern as showIntroduction, gated on the welcomeEnabled configuration flag and the
     * "has_seen_welcome" preference.
     */
    fun showWelcome(context: Context, options: Bundle?): Boolean {
        return (
            ConfigurationManager.get().welcomeEnabled &&
                !PreferencesUtils.get(
                    "has_seen_welcome",
                    false,
                )
            ).apply {
            if (this) {
                context.startActivity(WelcomeActivity.getIntent(context, options))
            }
        }
    }

    /**
     * Decides whether a sequence may be opened and, if so, how. The gates are checked in this
     * order: the coaching's lock, login, the micro-learning schedule, the sequence's own lock, the
     * live-session code, then type-specific handling. The first gate that fails shows a dialog or
     * alert and returns. Gates that can be satisfied asynchronously (unlock strategy,
     * micro-learning dialog, live code) call showSequence again with the same arguments, so every
     * check runs again after the state changes.
     */
    @JvmOverloads
    fun showSequence(context: Context, sequence: Sequence, options: Bundle? = null) {
        // The coaching may be null; in that case the coaching lock and the micro-learning block
        // are both skipped.
        val coaching = sequence.findCoaching()
        if (coaching != null && !coaching.isAccessible()) {
            // forEach is inline, so the return statements inside the lambda leave showSequence
            // itself. Only the first untriggered condition that the user can unlock is acted on;
            // later conditions are not looked at.
            coaching.sortedUnlockConditions.forEach { unlockCondition: UnlockCondition ->
                if (!unlockCondition.isTriggered && unlockCondition.canBeUnlockedOnUserAction()) {
                    // An unlock condition that needs an authenticated user cannot run while login
                    // is required and nobody is logged in. Only a login prompt is shown, and
                    // tapping login goes through showLogin with the original options.
                    if (unlockCondition.userMustBeAuthenticated() &&
                        !LoginManager.sharedInstance().userLogged() &&
                        LoginManager.sharedInstance().loginRequired()
                    ) {
                        DialogUtils
                            .Builder()
                            .iconLottie(R.raw.animation_padlock)
                            .title("RootViewController.loginRequired.title")
                            .message("RootViewController.loginRequired.message")
                            .positive("globals.login")
                            .positiveAction(View.OnClickListener { showLogin(context, options) })
                            .negative("globals.later")
                            .buildAndShow()
                    } else {
                        // On success the whole showSequence is re-entered, so the coaching's
                        // remaining conditions and all later gates are checked again. On failure
                        // nothing happens and the user stays where they were.
                        UnlockConditionManager.sharedInstance().executeStrategyOnUserAction(
                            unlockCondition,
                            context,
                            object : UnlockConditionManager.UnlockConditionSuccessAction() {
                                override fun executeSuccessAction() {
                                    showSequence(context, sequence, options)
                                }
                            },
                            object : UnlockConditionManager.UnlockConditionFailureAction() {
                                override fun executeFailureAction(e: Exception?) {
                                    // Nothing to do
                                }
                            },
                            options,
                        )
                    }
                    return
                }
            }
            // Reached only when no condition can be unlocked by the user. It shows the coaching's
            // lock-reason message if there is one, and silently stops otherwise.
            coaching.lockReason()?.let { AlertsUtils.alertInfo(it.message) }
            return
        }
        // Checked after the coaching lock and separately from it: the sequence itself may require
        // authentication even when its coaching is open.
        if (sequence.userMustBeAuthenticated() && !LoginManager.sharedInstance().userLogged() && LoginManager.sharedInstance().loginRequired()) {
            askUserToLogBeforeDisplayingSequence(context, sequence)
            return
        }
        val training = sequence.training
        // The micro-learning schedule applies only when it is enabled on the training and the
        // sequence belongs to a coaching that is not a toolbox. Toolbox content is never
        // time-gated here.
        if (training.isMicroLearningEnabled && coaching != null && coaching.coachingType() != CoachingType.TOOLBOX) {
            // The date lock is skipped for sandbox trainings, for sequences without a step, and
            // for the very first sequence of the first coaching. So the entry point of a path can
            // always be opened.
            if (!training.isSandbox && sequence.step != null && (!sequence.isFirstSequence() || !sequence.coaching.isFirstCoaching())) {
                val currentDate = Date()
                // Both dates are compared as epoch milliseconds, so a step dated even one
                // millisecond in the future is locked. The step date is asserted non-null here.
                if (sequence.step.date!!.time > currentDate.time) {
                    val dateMessage: String
                    // Tomorrow gets its own fixed message. Any later day is formatted with the
                    // localized date pattern in the learner's default language and inserted under
                    // the "DATE" key of the sequenceLockedUntilDate message.
                    dateMessage = if (DateUtils.isTomorrow(sequence.step.date!!)) {
                        localized("RootViewController.sequenceLockedUntilTomorrow.message")
                    } else {
                        val microLearningDateFormat =
                            localized("TrainingPathViewControllerCell.date.format")
                        // The learner's defaultLanguageCode is asserted non-null; the formatter's
                        // Locale is built from it.
                        val defaultLanguageCode = Learner.currentLearner().defaultLanguageCode!!
                        val formatter =
                            SimpleDateFormat(microLearningDateFormat, Locale(defaultLanguageCode))
                        val microLearningDate = formatter.format(sequence.step.date!!)
                        val dateKey = "DATE"
                        val parameters =
                            mapOf(Pair(dateKey, microLearningDate))
                        localized(
                            "RootViewController.sequenceLockedUntilDate.message",
                            parameters,
                        )
                    }
                    AlertsUtils.alertInfo(dateMessage)
                    return
                }
            }
            // Until the training path has been generated, the first sequence of the first coaching
            // passes with no alert. Every other sequence is blocked while the first sequence is
            // incomplete. Once the first sequence is complete, the micro-learning dialog is shown
            // instead.
            if (!training.isTrainingPathGenerated) {
                if (sequence.isFirstSequence() && sequence.coaching.isFirstCoaching()) {
                    // no alert
                } else if (!training.firstSequence.isCompleted()) {
                    AlertsUtils.alertInfo(localized("RootViewController.sequenceLockedUntilFirstIsdone.message"))
                    return
                } else {
                    val dialogFragment =
                        MicroLearningDialogFragment.newInstance(sequence.training, false)
                    // The dismiss listener re-enters showSequence. If the path has been generated
                    // by then, the schedule check above applies; if not, the dialog is shown
                    // again.
                    dialogFragment.setOnDismissListener(
                        DialogInterface.OnDismissListener { showSequence(context, sequence, options) },
                    )
                    showDialogFragment(dialogFragment)
                    return
                }
            }
        }
        // Same unlock loop as for the coaching, now on the sequence's own conditions. The
        // non-local returns again end showSequence after the first actionable condition.
        if (!sequence.isAccessible()) {
            sequence.sortedUnlockConditions.forEach { unlockCondition ->
                if (!unlockCondition.isTriggered && unlockCondition.canBeUnlockedOnUserAction()) {
                    if (unlockCondition.userMustBeAuthenticated() &&
                        !LoginManager.sharedInstance().userLogged() &&
                        LoginManager.sharedInstance().loginRequired()
                    ) {
                        DialogUtils
                            .Builder()
                            .iconLottie(R.raw.animation_padlock)
                            .title("RootViewController.loginRequired.title")
                            .message("RootViewController.loginRequired.message")
                            .positive("globals.login")
                            .positiveAction(View.OnClickListener { showLogin(context, options) })
                            .negative("globals.later")
                            .buildAndShow()
                    } else {
                        UnlockConditionManager.sharedInstance().executeStrategyOnUserAction(
                            unlockCondition,
                            context,
                            object : UnlockConditionManager.UnlockConditionSuccessAction() {
                                override fun executeSuccessAction() {
                                    showSequence(context, sequence, options)
                                }
                            },
                            object : UnlockConditionManager.UnlockConditionFailureAction() {
                                override fun executeFailureAction(e: Exception?) {
                                    // Nothing to do
                                }
                            },
                            options,
                        )
                    }
                    return
                }
            }
            // When no condition is user-unlockable and the first blocking one is a DEMO lock on a
            // training that has a publisher, a contact-the-publisher dialog replaces the plain
            // lock alert.
            if (sequence.firstBlockingUnlockCondition.unlockConditionType() == UnlockConditionType.DEMO &&
                sequence.training.publisher != null
            ) {
                DialogUtils.Builder()
                    .iconLottie(R.raw.animation_padlock)
                    .title("TrainingDetailViewController.popup.contactPublisher.title")
                    .message("TrainingDetailViewController.popup.contactPublisher.message")
                    .positive("PublisherContactViewController.header.title")
                    .positiveAction {
                        // Opens the publisher contact screen, then tracks
                        // PublisherContactFromDemoLockPopup with the training and publisher uids.
                        // The publisher is asserted non-null, which the condition before the
                        // dialog already checked.
                        val training1 = sequence.training
                        showPublisherContact(training1)
                        val map: Map<String, String> = CollectionUtils.orderedMapFromPairs(
                            "training",
                            training1.uid,
                            "publisher",
                            training1.publisher!!.uid,
                        )
                        EventsTrackingManager.sharedInstance().trackEvent(
                            "PublisherContactFromDemoLockPopup",
                            "Navigation",
                            map,
                            false,
                        )
                    }
                    .buildAndShow()
                return
            }
            // Fallback for any other lock: show the sequence's lock-reason message if it has one.
            sequence.lockReason()?.let { AlertsUtils.alertInfo(it.message) }
            return
        }
        // A live sequence cannot open until the training has a live-session code. Once a code is
        // obtained the sequence is retried; cancelling does nothing.
        if (sequence.isLiveEnabled && TextUtils.isEmpty(sequence.training.liveSessionCode)) {
            LiveSessionUtils.askLiveSessionCodeForTraining(
                context,
                sequence.training,
                Runnable { showSequence(context, sequence, options) },
                Runnable { },
            )
            return
        }
        // Web-content sequences open in the in-app browser activity and never reach the fragment
        // factory. The Activity cast requires an Activity context and throws a ClassCastException
        // for any other Context.
        if (sequence is SequenceWebContent) {
            EventsTrackingManager.sharedInstance().trackView("SequenceWebContent")
            EventsTrackingManager.sharedInstance().trackSequenceDisplayed(context as Activity, sequence)
            context.startActivity(
                InAppBrowserActivity.getIntentForSequenceWebContent(
                    context,
                    sequence,
                    options,
                ),
            )
            return
        }
        // Open-URL sequences hand a push event wrapping the sequence to OpenUrlManager instead of
        // pushing a fragment. The initial training path is generated first, as it is on the
        // default path below.
        if (sequence is SequenceOpenURL) {
            EventsTrackingManager.sharedInstance().trackView("SequenceOpenUrl")
            EventsTrackingManager.sharedInstance().trackSequenceDisplayed(
                context as Activity,
                sequence,
            )
            // The training path is generated before the URL is handled, the same as before a
            // regular sequence fragment is pushed.
            generateTrainingInitIfNeeded(sequence.training)
            OpenUrlManager.sharedInstance().handleOpenURL(
                context,
                NavigationEvent.pushNavigationEvent(sequence),
            )
            return
        }
        // A completed survey can be reopened only when multiple launches are enabled for it.
        if (sequence is SequenceSurvey) {
            val sequenceSurvey = sequence
            if (sequenceSurvey.isCompleted() && !sequenceSurvey.isMultipleLaunchesEnabled()) {
                AlertsUtils.alertInfo(localized("RootViewController.sequenceAlreadyCompleted.message"))
                return
            }
        }
        if (sequence is SequenceSkillAssessment) {
            val sequenceSkillAssessment = sequence
            // A skill assessment is blocked only when all three hold: it is completed, it has no
            // previousResult, and multiple launches are off. A stored previous result keeps it
            // openable.
            if (sequenceSkillAssessment.previousResult == null && sequenceSkillAssessment.isCompleted() && !sequenceSkillAssessment.isMultipleLaunchesEnabled()) {
                AlertsUtils.alertInfo(localized("RootViewController.sequenceAlreadyCompleted.message"))
                return
            }
        }
        // Default path: generate the initial training path if needed, track the display (Activity
        // context required), then push whatever fragment SequenceFragmentFactory builds for the
        // sequence. A null fragment is ignored by showFragment.
        generateTrainingInitIfNeeded(sequence.training)
        EventsTrackingManager.sharedInstance().trackSequenceDisplayed(context as Activity, sequence)
        showFragment(SequenceFragmentFactory.fragmentForSequence(sequence, options))
    }

    /**
     * Runs only when the path has not been generated yet and the training allows updates to its
     * path. Generation happens inside one write transaction on the default Realm. The
     * "training-init" activity is recorded only after that transaction is committed.
     */
    private fun generateTrainingInitIfNeeded(training: Training) {
        if (!training.isTrainingPathGenerated && training.trainingPathCanBeUpdated()) {
            RealmManager.sharedInstance().defaultRealm.beginTransaction()
            TrainingPathUtils.generateInitialCourse(training)
            RealmManager.sharedInstance().defaultRealm.commitTransaction()
            ActivitiesTracker.insertUserTrainingPathUpdatedForEvent(
                "training-init",
                training,
            )
        }
    }

    /**
     * Mirrors the unlock gate of showSequence for a coaching, passing null options to the unlock
     * strategy. On success it calls showCoaching again.
     */
    fun showCoaching(context: Context, coaching: Coaching) {
        if (!coaching.isAccessible()) {
            coaching.sortedUnlockConditions.forEach { unlockCondition: UnlockCondition ->
                if (!unlockCondition.isTriggered && unlockCondition.canBeUnlockedOnUserAction()) {
                    UnlockConditionManager.sharedInstance().executeStrategyOnUserAction(
                        unlockCondition,
                        context,
                        object : UnlockConditionManager.UnlockConditionSuccessAction() {
                            override fun executeSuccessAction() {
                                showCoaching(context, coaching)
                            }
                        },
                        object : UnlockConditionManager.UnlockConditionFailureAction() {
                            override fun executeFailureAction(e: Exception?) {
                                // Nothing to do
                            }
                        },
                        null,
                    )
                    return
                }
            }
            coaching.lockReason()?.let { AlertsUtils.alertInfo(it.message) }
            return
        }
        var isMultiChoiceCoaching = false
        // A coaching with exactly one sequence skips its own screen and opens that sequence
        // directly. The only exception is a toolbox that has categories. The CoachingToolbox cast
        // is reached only when the type is TOOLBOX, because of the short-circuit.
        if (coaching.sequences.size == 1) {
            val sequence = coaching.sequences.first() as Sequence
            isMultiChoiceCoaching = coaching.coachingType() == CoachingType.TOOLBOX
            if (!isMultiChoiceCoaching || (coaching as CoachingToolbox).toolboxCategories.isEmpty()) {
                showSequence(context, sequence)
                return
            }
        }
        // A display event is tracked for every coaching that reaches this point, but only a
        // CoachingToolbox pushes a content fragment.
        EventsTrackingManager.sharedInstance().trackCoachingDisplayed(coaching)
        if (coaching is CoachingToolbox) {
            showFragment(TrainingDetailContentFragment.newInstance(coaching))
        }
    }

    /**
     * Zero toolboxes does nothing, exactly one opens that toolbox through showCoaching (and so
     * through its unlock checks), and two or more show the list screen.
     */
    fun showToolboxes(context: Context, training: Training) {
        val toolboxes = training.coachingToolboxes(RealmManager.sharedInstance().defaultRealm)
        if (toolboxes.isEmpty()) {
            return // no toolbox
        }
        if (toolboxes.size == 1) {
            showCoaching(context, toolboxes[0] as Coaching)
        } else {
            showToolboxesListForTraining(training)
        }
    }

    fun showToolboxCategory(context: Context, toolboxCategory: ToolboxCategory, options: Bundle) {
        // Acts only when the category holds exactly one sequence, which is then opened with the
        // given options. Any other count does nothing here.
        if (toolboxCategory.sequences != null && toolboxCategory.sequences.size == 1) {
            val sequence = toolboxCategory.sequences!!.first() as Sequence
            showSequence(context, sequence, options)
        }
    }

    fun showTraining(context: Context, training: Training?) {
        showTraining(context, training, null)
    }

    /**
     * Null is ignored. An accessible training goes through, in order: the update prompt, then the
     * direct display if progress is already synced, then a progress load for logged-in users when
     * login is required, then a local mark-as-synced and retry. An inaccessible training skips all
     * of these and shows its detail screen.
     */
    fun showTraining(context: Context, training: Training?, options: Bundle?) {
        if (training == null) {
            return
        }
        if (training.isAccessible()) {
            // While an update is available, the training is not opened at all; only the update
            // dialog is shown.
            if (training.isUpdateAvailable) {
                DialogUtils
                    .Builder()
                    .iconLottie(R.raw.animation_update_content)
                    .title("MultiTrainingsRootViewController.updateRequired.title")
                    .message("MultiTrainingsRootViewController.updateRequired.message")
                    .positive("globals.download")
                    .positiveAction {
                        // A processing dialog stays up while the update information is refreshed,
                        // and both callbacks hide it. On success the install dialog is posted in
                        // UPDATE mode and the update starts, passing the training's offline-videos
                        // setting.
                        DialogUtils.sharedInstance().showProcessing(context, localized("globals.loading"))
                        UpdateManager.sharedInstance().refreshTrainingUpdateInformation(
                            training,
                            object : UpdateManager.SuccessAction() {
                                override fun execute() {
                                    DialogUtils.sharedInstance().hideProcessing()
                                    val dialogFragment =
                                        InstallDialogFragment.newInstance(training, InstallDialogType.UPDATE)
                                    showDialogFragment(dialogFragment)
                                    UpdateManager.sharedInstance().startUpdateProcessForTraining(training, training.isOfflineVideos)
                                }
                            },
                            object : UpdateManager.FailureAction() {
                                override fun execute(reason: UpdateManagerFailureReason) {
                                    DialogUtils.sharedInstance().hideProcessing()
                                }
                            },
                        )
                    }
                    .negative("globals.cancel")
                    .negativeAction {
                        // Declining the update only sends TrainingUpdateCancelled with the
                        // training uid; the training stays closed.
                        val eventParams: Map<String, String> = CollectionUtils.orderedMapFromPairs(
                            "training",
                            training.uid,
                        )
                        EventsTrackingManager.sharedInstance().trackEvent(
                            "TrainingUpdateCancelled",
                            "Action",
                            eventParams,
                            false,
                        )
                    }
                    .buildAndShow()
            } else if (training.isProgressSynced()) {
                // Web-content trainings open in the in-app browser. Every other type gets the
                // recommendation-quiz detail fragment or the regular one, pushed under the
                // TRAINING_DETAIL back-stack code.
                if (TrainingType.fromInteger(training.type) == TrainingType.WEB_CONTENT) {
                    showTrainingWebContentInAppBrowser(context, training as TrainingWebContent, options)
                } else {
                    val fragment: Fragment
                    fragment =
                        if (training.isRecommendationQuizEnabled) {
                            QuizRecommendationTrainingDetailFragment.newInstance(training, options)
                        } else {
                            TrainingDetailFragment.newInstance(training, options)
                        }
                    showFragment(fragment, BackstackCode.TRAINING_DETAIL)
                }
            } else if (LoginManager.sharedInstance().userLogged() && LoginManager.sharedInstance().loginRequired()) {
                // With login required and a logged-in user, the remote progress is loaded by
                // LoginManager, which receives the Activity, the training and the options. The
                // Activity cast requires an Activity context.
                LoginManager.sharedInstance().loadTrainingProgress(context as Activity, training, options)
            } else {
                // Without a remote account to sync from, the training is marked as synced inside a
                // Realm transaction and showTraining is called again, so the checks re-run with
                // the new flag.
                RealmManager.sharedInstance().defaultRealm.beginTransaction()
                training.setProgressSynced(true)
                RealmManager.sharedInstance().defaultRealm.commitTransaction()
                // try again
                showTraining(context, training, options)
            }
        } else {
            // An inaccessible training still shows its detail screen, choosing between the same
            // two fragments, but skips the update and sync checks.
            val fragment: Fragment
            fragment =
                if (training.isRecommendationQuizEnabled) {
                    QuizRecommendationTrainingDetailFragment.newInstance(training, options)
                } else {
                    TrainingDetailFragment.newInstance(training, options)
                }
            showFragment(fragment, BackstackCode.TRAINING_DETAIL)
        }
    }

    /**
     * Dispatches a wall item by its communication type. A null message, or a PUSH item, falls back
     * to the wall. A null type or any type without a branch opens the article detail. The realm
     * argument is used only for the training lookup.
     */
    @JvmOverloads
    fun showCommunications(
        context: Context,
        message: Communication?,
        origin: Int,
        realm: Realm = RealmManager.sharedInstance().defaultRealm,
    ) {
        if (message == null) {
            goBackAndShowWall()
            return
        }
        val type: WallItemType? = message.communicationType()
        type?.let {
            when (it) {
                WallItemType.TRAINING -> {
                    showCommunicationTraining(context, message, origin, realm)
                    return
                }
                WallItemType.LINK -> {
                    showCommunicationLink(context, message, origin)
                    return
                }
                WallItemType.QUIZ_DUEL -> {
                    showCommunicationQuizDuel(message)
                    return
                }
                WallItemType.IMAGE -> {
                    showCommunicationImage(message, origin)
                    return
                }
                WallItemType.VIDEO -> {
                    showCommunicationVideo(context, message, origin)
                    return
                }
                WallItemType.PUSH -> {
                    goBackAndShowWall()
                    return
                }
                else -> {
                }
            }
        }

        showCommunicationArticle(message, origin)
    }

    /**
     * Posts the home event first and the wall push second, so the wall fragment lands on top of
     * the home state instead of on whatever screen was open.
     */
    private fun goBackAndShowWall() {
        val wallFragment = WallFragment.newInstance()
        goBackToHome()
        showFragment(wallFragment)
    }

    /**
     * Reads data["training"]["id"]. A missing map or an empty id does nothing, and no alert or
     * tracking is sent.
     */
    private fun showCommunicationTraining(
        context: Context,
        message: Communication,
        origin: Int,
        realm: Realm,
    ) {
        val map = message.data as ArchivableMap<*>
        val dataTraining = map["training"] as Map<*, *>?
        dataTraining?.let {
            val trainingId = ValuesUtils.stringFromObject(it["id"])
            if (!TextUtils.isEmpty(trainingId)) {
                @Suppress("Unchecked_Cast")
                val training = EntitiesFactory.entityForUID<Training>("Training", trainingId, realm)

                // A uid that is not found in the given realm shows the no-access message instead
                // of navigating.
                if (training == null) {
                    AlertsUtils.alertInfo(localized("MessagesViewController.trainingMessages.noAccess.caption"))
                } else {
                    showTraining(context, training, null)

                    // Origin 1 or 4 maps to TrainingFromCommunications, origin 0 to
                    // TrainingFromFeatured, and any other value to TrainingFromHome. For example,
                    // origin 2 gives "TrainingFromHome". The event is sent after showTraining has
                    // been called.
                    val eventName =
                        when (origin) {
                            1, 4 -> "TrainingFromCommunications"
                            0 -> "TrainingFromFeatured"
                            else -> "TrainingFromHome"
                        }
                    val data1: Map<String, String> =
                        CollectionUtils.orderedMapFromPairs(
                            "communication",
                            message.uid,
                            "training",
                            training.uid,
                        )
                    EventsTrackingManager.sharedInstance().trackEvent(
                        eventName,
                        "Navigation",
                        data1,
                        false,
                    )
                }
            }
        }
    }

    /**
     * An empty "link" value returns before anything happens, including tracking.
     */
    private fun showCommunicationLink(context: Context, message: Communication, origin: Int) {
        val map = message.data as ArchivableMap<*>
        val urlString = ValuesUtils.stringFromObject(map["link"])
        if (TextUtils.isEmpty(urlString)) {
            return
        }
        // Placeholders in the link are resolved with URL encoding before it is used. The analytics
        // event below records the unresolved urlString, not the escaped value.
        val urlStringEscaped =
            StringUtils.resolvedStringPlaceholders(
                urlString,
                StringUtils.EscapingMethod.URLEncode,
                false,
            )
        // Tried in this order: an in-app deeplink, then a download-and-open for application file
        // URLs, then an external tab via OpenUrlManager. A later option runs only if the earlier
        // ones did not apply.
        if (!DeeplinkManager.process(context, urlStringEscaped)) {
            if (WebUtils.isUrlForApplicationFile(urlStringEscaped)) {
                ServerConnection.sharedInstance().downloadFileToTempFolderAndOpenIt(context, urlStringEscaped)
            } else {
                OpenUrlManager.sharedInstance().showInChromeCustomTabsIfAvailable(
                    context,
                    urlStringEscaped,
                    null,
                    true,
                    true,
                    false,
                )
            }
        }
        // Uses the same origin mapping as the training branch: 1 or 4 gives Communications, 0
        // gives Featured, anything else gives Home.
        val eventName =
            when (origin) {
                1, 4 -> "LinkFromCommunications"
                0 -> "LinkFromFeatured"
                else -> "LinkFromHome"
            }
        val eventParams: Map<String, String> =
            CollectionUtils.orderedMapFromPairs(
                "communication",
                message.uid,
                "url",
                urlString,
            )
        EventsTrackingManager.sharedInstance().trackEvent(
            eventName,
            "Navigation",
            eventParams,
            false,
        )
    }

    /**
     * All fields are read from the message data map up front. Only the DUEL and RESULT duel types
     * show a dialog; any other parsed type shows nothing.
     */
    private fun showCommunicationQuizDuel(message: Communication) {
        val dataMap = message.data as ArchivableMap<*>
        val duelEventType = ValuesUtils.stringFromObject(dataMap["type"])
        val duelActivityId = ValuesUtils.stringFromObject(dataMap["activityId"])
        val duelTrainingId = ValuesUtils.stringFromObject(dataMap["trainingId"])
        val duelId = ValuesUtils.stringFromObject(dataMap["duelId"])
        var duelMessage = ValuesUtils.stringFromObject(dataMap["duelMessage"])
        val opponent = dataMap["opponent"] as Map<*, *>?
        val eventDuelType = EventDuelType.fromString(duelEventType)
        when (eventDuelType) {
            EventDuelType.DUEL -> {
                val opponentJson = JSONUtils.javaMapToJSONObject(opponent)
                val title = localized("DuelPopupViewController.popup.title")
                // The prompt is the resolved message title followed by " \n" and the stored duel
                // message. For example, title "Hi" and message "Go" give "Hi \nGo".
                duelMessage =
                    StringUtils.resolvedStringPlaceholdersInContent(message.title) + " \n" + duelMessage
                val fragment =
                    QuizDuelDialogFragment.newInstance(
                        null,
                        opponentJson,
                        title,
                        duelMessage,
                        duelId,
                        duelActivityId,
                        duelTrainingId,
                        BackstackCode.COMMUNICATION_LIST,
                        true,
                    )
                showDialogFragment(fragment)
            }
            EventDuelType.RESULT -> {
                val json = JSONUtils.javaMapToJSONObject(opponent)
                // A RESULT item opens the revenge variant, built from the opponent JSON, the
                // activity and training ids, a localized title and the raw message title.
                val fragment1 =
                    QuizDuelDialogFragment.newInstanceForRevenge(
                        json,
                        duelActivityId,
                        duelTrainingId,
                        localized("SequenceQuizViewController.alert.startChallenge.random.title"),
                        message.title,
                        BackstackCode.COMMUNICATION_LIST,
                    )
                showDialogFragment(fragment1)
            }
        }
    }

    /**
     * A direct videoUrl takes priority and is opened in an external browser through an intent.
     * Only when it is empty is streamingUrl played in the in-app player. If both are empty it
     * returns without tracking.
     */
    private fun showCommunicationVideo(context: Context, message: Communication, origin: Int) {
        val dataMap = message.data as ArchivableMap<*>
        val videoUrl = ValuesUtils.stringFromObject(dataMap["videoUrl"])
        var streamingUrl = ValuesUtils.stringFromObject(dataMap["streamingUrl"])
        if (!TextUtils.isEmpty(videoUrl)) {
            // videoUrl : play directly in browser
            val intent = IntentUtils.newShowInBrowserIntent(videoUrl)
            IntentUtils.executeIntentIfAvailable(context, intent)
            // Overwritten so that the tracked "url" parameter records the address actually opened.
            streamingUrl = videoUrl
        } else if (TextUtils.isEmpty(streamingUrl)) {
            return
        } else {
            // streamingUrl : play in video player
            val videoUri = Uri.parse(streamingUrl)
            showVideo(context, videoUri, null, null)
        }
        // Video, image and article items use a two-way origin mapping: 0 gives Featured, and every
        // other value, including 2, gives Communications.
        val eventName =
            if (origin == 0) {
                "VideoFromFeatured"
            } else {
                "VideoFromCommunications"
            }
        val eventParams: Map<String, String> =
            CollectionUtils.orderedMapFromPairs(
                "communication",
                message.uid,
                "url",
                streamingUrl,
            )
        EventsTrackingManager.sharedInstance().trackEvent(
            eventName,
            "Navigation",
            eventParams,
            false,
        )
    }

    private fun showCommunicationImage(message: Communication, origin: Int) {
        val dataMap = message.data as ArchivableMap<*>
        val image = ValuesUtils.stringFromObject(dataMap["image"])
        // An empty image falls back to the wall. The image event below is still sent in both
        // cases, with the empty value in the fallback case.
        if (!TextUtils.isEmpty(image)) {
            showFullScreenImage(
                AssetsManager.sharedInstance(),
                DrawableUtils.getImageDownloadUrl(image),
            )
        } else {
            goBackAndShowWall()
        }
        val eventName =
            if (origin == 0) {
                "ImageFromFeatured"
            } else {
                "ImageFromCommunications"
            }
        val eventParams: Map<String, String> =
            CollectionUtils.orderedMapFromPairs(
                "communication",
                message.uid,
                "url",
                image,
            )
        EventsTrackingManager.sharedInstance().trackEvent(
            eventName,
            "Navigation",
            eventParams,
            false,
        )
    }

    /**
     * Used for articles and for every type without its own branch. The detail fragment is pushed
     * before tracking.
     */
    private fun showCommunicationArticle(message: Communication, origin: Int) {
        val fragment = WallArticleDetailFragment.newInstance(message)
        showFragment(fragment)
        val eventName =
            if (origin == 0) {
                "MessageFromFeatured"
            } else {
                "MessageFromCommunications"
            }
        val eventParams: Map<String, String> =
            CollectionUtils.orderedMapFromPairs("communication", message.uid)
        EventsTrackingManager.sharedInstance().trackEvent(
            eventName,
            "Navigation",
            eventParams,
            false,
        )
    }

    /**
     * The dialog is only wrapped in an event; the subscriber that receives ShowDialogEvent is
     * responsible for showing it.
     */
    fun showDialogFragment(dialogFragment: DialogFragment) {
        EventBus.getDefault().post(ShowDialogEvent(dialogFragment))
    }

    /**
     * When the URL has forceExternalBrowser set to a true value, that parameter is removed and the
     * rest of the URL is opened outside the app. For Android's getBooleanQueryParameter, only
     * "false" or "0" count as false. For example, "...?forceExternalBrowser=1" goes external,
     * while "=0" stays in the in-app browser.
     */
    @JvmOverloads
    fun showUrlInAppBrowser(
        context: Context,
        url: String?,
        title: String?,
        showTopBar: Boolean,
        showBottomBar: Boolean,
        disableClose: Boolean = false,
    ) {
        val uri = Uri.parse(url)
        if (uri.getBooleanQueryParameter("forceExternalBrowser", false)) {
            val urlWithoutForceQueryParam =
                WebUtils.removeQueryParameter(uri, "forceExternalBrowser")
            IntentUtils.openUrl(context, urlWithoutForceQueryParam.toString())
        } else {
            val intent =
                InAppBrowserActivity.getIntent(
                    context,
                    url,
                    title,
                    showTopBar,
                    showBottomBar,
                    disableClose,
                )
            IntentUtils.executeIntentIfAvailable(context, intent)
        }
    }

    /**
     * Starts the browser activity built for a web-content training, with the given options, if an
     * activity can handle the intent.
     */
    fun showTrainingWebContentInAppBrowser(
        context: Context,
        training: TrainingWebContent,
        options: Bundle?,
    ) {
        val intentForTrainingWebContent =
            InAppBrowserActivity.getIntentForTrainingWebContent(
                context,
                training,
                options,
            )
        IntentUtils.executeIntentIfAvailable(context, intentForTrainingWebContent)
    }

    /**
     * Does nothing when no registration URL is configured. Otherwise it opens the URL with a top
     * bar and no bottom bar, then tracks both an AccountCreation view and a CreateAccount action.
     */
    fun showRegistration(context: Context) {
        val url = AppConfig.sharedInstance().registrationUrl()
        if (!TextUtils.isEmpty(url)) {
            showUrlInAppBrowser(
                context,
                url,
                localized("LoginViewController.register.caption"),
                true,
                false,
                false,
            )
            EventsTrackingManager.sharedInstance().trackView("AccountCreation")
            EventsTrackingManager.sharedInstance().trackEvent(
                "CreateAccount",
                "Action",
            )
        }
    }

    fun showProfileEdition(context: Context, disableClose: Boolean) {
        // The edition URL arrives through a callback once its placeholders are processed. The
        // browser opens, with both bars and the caller's disableClose, only when the URL was fully
        // resolved and is not empty.
        AppConfig.sharedInstance().editionUrl(
            context,
            object : StringUtils.PlaceholderCompletion {
                override fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, resolved: Boolean) {
                    if (resolved && !TextUtils.isEmpty(urlWithPlaceholders)) {
                        showUrlInAppBrowser(context, urlWithPlaceholders, null, true, true, disableClose)
                        EventsTrackingManager.sharedInstance().trackView(
                            "AccountEdition",
                        )
                        EventsTrackingManager.sharedInstance().trackEvent(
                            "ProfileEdition",
                            "Action",
                        )
                    }
                }
            },
        )
    }

    /**
     * Offers the avatar dialog at most once per learner. A guest-mode user who is not logged in,
     * or a learner who has already been notified, gets the completion action at once. Otherwise
     * the flag is saved before the dialog is shown, so later calls skip it even if this dialog is
     * dismissed.
     */
    fun showAvatarDialogIfNotSetNorAsked(title: String, message: String, completionAction: Runnable?) {
        if (AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged()) {
            completionAction?.run()
            return
        }
        val currentLearner = Learner.currentLearner()

        if (currentLearner.isUserNotifiedOfAvatarConfigurationOnLive) {
            completionAction?.run()
            return
        }

        RealmManager.sharedInstance().defaultRealm.beginTransaction()
        currentLearner.isUserNotifiedOfAvatarConfigurationOnLive = true
        RealmManager.sharedInstance().defaultRealm.commitTransaction()

        showAvatarDialogIfNotSet(title, message, completionAction)
    }

    /**
     * Guest-mode users who are not logged in, and learners who already have an avatarImage, get
     * the completion action immediately. Everyone else sees the dialog, which is handed the
     * completion action as its dismiss action.
     */
    fun showAvatarDialogIfNotSet(title: String, message: String, completionAction: Runnable?) {
        if (AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged()) {
            completionAction?.run()
            return
        }
        val currentLearner = Learner.currentLearner()

        if (!TextUtils.isEmpty(currentLearner.avatarImage)) {
            completionAction?.run()
            return
        }

        val dialogFragment = AvatarDialogFragment.newInstanceNoAvatar(title, message)
        dialogFragment.configureWithDismissAction(completionAction)
        showDialogFragment(dialogFragment)
    }

    /**
     * The assetsManagerID serves both as the "training" analytics parameter and as the gallery's
     * source id. The gallery is pushed as a modal event rather than a normal push.
     */
    fun showFullScreenImage(assetsManager: AssetsManager, file: String?) {
        val eventParams: Map<String, String?> =
            CollectionUtils.orderedMapFromPairs(
                "training",
                assetsManager.assetsManagerID,
                "media",
                file,
            )
        EventsTrackingManager.sharedInstance().trackEvent(
            "PictureZoomed",
            "media",
            eventParams,
            false,
        )
        val fragment = GalleryFragment.newInstance(assetsManager.assetsManagerID, file)
        val event = NavigationEvent.pushModalEvent(fragment)

        EventBus.getDefault().post(event)
    }

    fun showVideo(context: Context, videoUri: Uri, subtitles: List<Subtitle>?, trainingID: String?) {
        context.startActivity(VideoPlayerActivity.getIntent(context, videoUri, subtitles, trainingID))
    }

    fun showVideoVR(context: Context, videoUri: Uri, is360: Boolean, is3d: Boolean) {
        context.startActivity(VrVideoActivity.newInstance(context, videoUri, is360, is3d))
    }

    /**
     * Opens the system settings page for this app's own package, built as a "package:" URI from
     * the context's package name.
     */
    fun startInstalledAppDetailsActivity(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data =
            Uri.parse("package:" + context.getPackageName())
        // NEW_TASK lets the intent start even when the context is not an Activity. NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        context.startActivity(intent)
    }

    /**
     * The login options carry "name" set to "showContent", a from-login origin marker, and the
     * training and sequence uids, so the login flow gets the content that was requested.
     */
    private fun askUserToLogBeforeDisplayingSequence(context: Context, sequence: Sequence) {
        DialogUtils.Builder()
            .iconLottie(R.raw.animation_padlock)
            .title("RootViewController.loginRequired.title")
            .message("RootViewController.loginRequired.message")
            .positive("globals.login")
            .positiveAction {
                val bundle = Bundle()
                bundle.putString("name", "showContent")
                bundle.putString("options_origin", "options_origin_from_login")
                bundle.putString("training", sequence.training.uid)
                bundle.putString("activity", sequence.uid)
                showLogin(
                    context,
                    bundle,
                )
            }
            .negative("globals.later")
            .buildAndShow()
    }

    fun showShakeAndLearnDialog() {
        // Opens a separate Realm instance from the default configuration rather than using the
        // shared default realm. It is closed after the random activity has been queued, which is
        // why the message is built before close.
        val realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())
        val sequence = Sequence.findRandomActivity(realm)
        if (sequence != null) {
            val event = MessageDescriptionShake.shakeMessage(sequence)
            MessageQueue.sharedInstance().postMessage(event)
        }
        realm.close()
    }

    /**
     * A null category is ignored. Otherwise CategoryFromHome is tracked with the category uid, and
     * the catalog categories fragment is pushed.
     */
    fun showTrainingCategory(category: TrainingCategory?) {
        if (category != null) {
            val eventParams: Map<String, String> =
                CollectionUtils.orderedMapFromPairs(
                    "category",
                    category.uid,
                )
            EventsTrackingManager.sharedInstance().trackEvent(
                "CategoryFromHome",
                "Navigation",
                eventParams,
                false,
            )
            showFragment(CatalogCategoriesFragment.newInstance(category))
        }
    }

    fun showBadgesForTraining(training: Training, showButton: Boolean) {
        val fragment = BadgesDetailForTrainingFragment.newInstance(training, showButton)
        showInFullOrDrawer(fragment)
    }

    fun showRankingForTraining(training: Training) {
        val fragment = TrainingDetailRankingFragment.newInstance(training)
        showInFullOrDrawer(fragment)
    }

    private fun showToolboxesListForTraining(training: Training) {
        val fragment = TrainingToolboxesFragment.newInstance(training)
        showInFullOrDrawer(fragment)
    }

    /**
     * Tablets get a drawer navigation event; other devices get a normal push.
     */
    private fun showInFullOrDrawer(fragment: Fragment) {
        if (ConfigurationManager.isTablet()) {
            EventBus.getDefault().post(
                NavigationEvent.drawerNavigationEvent(fragment),
            )
        } else {
            showFragment(fragment)
        }
    }

    /**
     * Null fragments are dropped, so factory methods that may return null can be passed in
     * directly. No back-stack code is attached.
     */
    fun showFragment(fragment: Fragment?) {
        if (fragment != null) {
            EventBus.getDefault().post(NavigationEvent.pushNavigationEvent(fragment))
        }
    }

    /**
     * Same as showFragment(fragment), but the push carries a back-stack code that a later
     * goBack(code) can target.
     */
    fun showFragment(fragment: Fragment?, backstackCode: String) {
        if (fragment != null) {
            EventBus.getDefault().post(NavigationEvent.pushNavigationEvent(fragment, backstackCode))
        }
    }

    /**
     * Calls a no-argument newInstance on the type's fragment class by reflection, with a null
     * receiver, so the method must be static at the JVM level. A missing method, an invocation
     * error or a result that cannot be cast to Fragment is caught and logged with the type's
     * value.
     */
    fun showDashboardItem(type: DashboardType) {
        try {
            val fragment = type.fragmentClass.getMethod("newInstance").invoke(null) as Fragment
            fragment?.let { showFragment(it) }
        } catch (e: Exception) {
            LogUtils.e("Could not load settings screen for item: ${type.value}")
        }
    }

    fun showCatalog() {
        val fragment: Fragment = CatalogFragment.newInstance()
        showFragment(fragment, BackstackCode.CATALOG)
    }

    fun showWall() {
        val fragment: Fragment = WallFragment.newInstance()
        showFragment(fragment, BackstackCode.WALL)
    }

    /**
     * An empty query opens a blank search. A non-empty one is passed to the fragment. Both use the
     * SEARCH back-stack code.
     */
    fun showSearch(query: String) {
        if (TextUtils.isEmpty(query)) {
            val fragment: Fragment = SearchFragment.newInstance()
            showFragment(fragment, BackstackCode.SEARCH)
        } else {
            val fragment: Fragment = SearchFragment.newInstance(query)
            showFragment(fragment, BackstackCode.SEARCH)
        }
    }

    fun showCommentList(communication: Communication) {
        showFragment(CommentsFragment.newInstance(communication))
    }

    /**
     * Both flags default to false and are passed straight to the replies variant of
     * CommentsFragment.
     */
    fun showRepliesList(comment: Comment, showKeyboard: Boolean = false, comeFromNotification: Boolean = false) {
        showFragment(CommentsFragment.newInstance(comment, showKeyboard, comeFromNotification))
    }

    fun showNotifications() {
        showFragment(NotificationsFragment.newInstance())
    }

    fun showProfile() {
        val fragment: Fragment = ProfileV2Fragment.newInstance()
        showFragment(fragment, BackstackCode.PROFILE)
    }

    fun showApps() {
        val fragment: Fragment = AppsFragment.newInstance()
        showFragment(fragment, BackstackCode.APPS)
    }

    /**
     * Requests the camera permission at runtime through Dexter and needs an Activity context. The
     * scanner is pushed only after the permission is granted, and a denial does nothing.
     */
    fun showQRCodeScanner(context: Context) {
        Dexter.withActivity(context as Activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    showFragment(QRCodeFragment.newInstance())
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                // No rationale is shown; the request simply goes ahead to the system prompt.
                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Null is ignored. Otherwise the publisher detail is pushed under the PUBLISHER back-stack
     * code.
     */
    fun showPublisher(publisher: Publisher?) {
        if (publisher == null) {
            return
        }
        val fragment: Fragment = PublisherDetailFragment.newInstance(publisher)
        showFragment(fragment, BackstackCode.PUBLISHER)
    }

    /**
     * Needs both a training and a publisher on it. The contact fragment receives both and uses the
     * PUBLISHER_CONTACT back-stack code.
     */
    fun showPublisherContact(training: Training?) {
        if (training != null && training.publisher != null) {
            val fragment: Fragment = PublisherContactFragment.newInstance(training.publisher!!, training)
            showFragment(fragment, BackstackCode.PUBLISHER_CONTACT)
        }
    }

    @JvmOverloads
    fun showTrainingRegistration(
        context: Context,
        code: String? = null,
    ) {
        val localLearner = Learner.currentLearner()
        // A learner logged in as a guest gets the login-required popup instead, and its button
        // routes through showLogin with no options. Otherwise the registration dialog is posted
        // with the optional code, which defaults to null.
        if (localLearner.learnerLoggedAsGuest()) {
            LoginManager.showLoginRequiredPopup(View.OnClickListener { showLogin(context, null) })
        } else {
            val dialogFragment = TrainingRegisterDialogFragment.newInstance(code)
            showDialogFragment(dialogFragment)
        }
    }
}
