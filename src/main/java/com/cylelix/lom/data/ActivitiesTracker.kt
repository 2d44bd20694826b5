/*
 * Times learner activities and turns them into stored sessions. Callers start, pause, resume, stop
 * or cancel a timer under a tracking ID, and card media events are attached to that timer while it
 * is in trackingDataMap. On stop, the tracking type picks how the session is built: insertActivity
 * wraps its work in a SessionBlock, and every path hands a session builder to SessionDataManager,
 * which returns the Session or null. initializeTracker must run before any sequence session is
 * inserted, because the connection type written into its metadata reads the connectivity manager
 * that initializeTracker sets.
 */
package com.cylelix.lom.data

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils

import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.RefreshStudiousnessEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.badgesManager.BadgesManager
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.messages.MessageDescriptionActivityUnlocked
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.preferences.PreferencesUtils

import org.greenrobot.eventbus.EventBus

import java.util.Date
import java.util.HashMap

/**
 * A process-wide singleton, so the map and connectivity manager below are shared by every caller.
 */
object ActivitiesTracker {

    private const val TAG = "ActivitiesTracker"
    private const val SESSION_EVENT_FILE_KEY: String = "file"

    /**
     * Assigned only in initializeTracker; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Live timers keyed by tracking ID. An entry leaves only through cancelTracking, or through
     * stopTracking when a session comes back.
     */
    private var trackingDataMap = HashMap<String, TrackingData>()

// Initialization
//--------------------------------------------------------------------------------------------------

    fun initializeTracker(context : Context) {

        // Kept for deviceConnectionType, which runs while session metadata is built.
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val learner = Learner.currentLearner()

        val realm = RealmManager.sharedInstance().defaultRealm

        // Runs synchronously on the default realm for the current learner, so it finishes before
        // the refresh event below is posted.
        realm.executeTransaction(InitializeTrackerTransaction(learner))

        EventBus.getDefault().post(RefreshStudiousnessEvent())

    }

// Tracking
//--------------------------------------------------------------------------------------------------

    fun startTracking(trackingID: String, type: TrackingData.Type, data: Any?) {

        // Sandbox sequences and exercises get no timer, so later pause, resume, stop or event
        // calls with this ID find nothing and only log the dump.
        if (data is Sequence && data.training.isSandbox) return
        if (data is CardExercise && data.training.isSandbox) return

        val trackingData = TrackingData(trackingID, type, data)
        trackingData.start()
        // Any entry already under the same ID is replaced without being stopped or cancelled.
        trackingDataMap[trackingID] = trackingData

        val realm = RealmManager.sharedInstance().defaultRealm
        // Asynchronous, so the refresh event and the dump below do not wait for this transaction.
        realm.executeTransactionAsync(StartTrackingTransaction())

        EventBus.getDefault().post(RefreshStudiousnessEvent())
        dumpTrackingData()
    }

    fun pauseTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]
        // An unknown ID changes nothing; only the dump is logged.
        trackingData?.pause()
        dumpTrackingData()
    }

    fun resumeTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]

        if (trackingData != null) {
            trackingData.resume()

            val currentLearner = Learner.currentLearner()
            // Every resume of a known ID records an activity for today, not just the first.
            currentLearner.addLearnerActivityForToday(RealmManager.sharedInstance().defaultRealm)
        }
        dumpTrackingData()
    }

    fun stopTracking(trackingID: String, uploadActivity: Boolean, sessionBlock: SessionBlock?) {

        val trackingData = trackingDataMap[trackingID]

        if (trackingData != null) {
            trackingData.stop()
            // The tracking type decides which builder creates the session. Elapsed time is divided
            // by 1e3 into a Double, e.g. 90500 becomes 90.5.
            val session = when (trackingData.type) {
                TrackingData.Type.SEQUENCE -> {
                    insertActivity(trackingData, trackingData.data as Sequence, trackingData.startDate, trackingData.timeElapsed / 1e3, uploadActivity, sessionBlock)
                }
                TrackingData.Type.COMMUNICATION -> {
                    insertCommunicationActivity(trackingData.data as Communication, trackingData.startDate, trackingData.timeElapsed / 1e3, sessionBlock)
                }
                TrackingData.Type.EXERCISE -> {
                    // An exercise session is built from the exercise alone; the start date and
                    // elapsed time are not passed on.
                    exerciseCompleted(trackingData.data as CardExercise)
                }
            }

            // With a null session the stopped entry stays in the map and keeps showing up in later
            // dumps, until it is cancelled or stopped again with a session result.
            if (session != null) {
                trackingDataMap.remove(trackingID)
            }

        }
        dumpTrackingData()
    }

    fun cancelTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]
        if (trackingData != null) {
            trackingData.cancel()
            trackingDataMap.remove(trackingID)
        }
        dumpTrackingData()
    }

// Events
//--------------------------------------------------------------------------------------------------

    private fun addEventToCurrentSession(trackingID: String, eventType: String, card: Card, eventData: Map<String, Any?>) {
        // Does nothing when the ID has no timer, e.g. for sandbox content skipped in
        // startTracking.
        val trackingData = trackingDataMap[trackingID]
        trackingData?.addEvent(eventType, card, eventData)
    }

    fun addImageDisplayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        // A null or empty image records no event. The video and audio variants below apply the
        // same rule to block.file.
        if (TextUtils.isEmpty(block.image)) return

        val eventData = hashMapOf<String,Any?>()
        eventData[SESSION_EVENT_FILE_KEY] = block.image
        addEventToCurrentSession(trackingID, "imageDisplayed", card, eventData)
    }

    fun addVideoPlayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        if (TextUtils.isEmpty(block.file)) return

        val eventData = hashMapOf<String,Any?>()
        eventData[SESSION_EVENT_FILE_KEY] = block.file
        addEventToCurrentSession(trackingID, "videoPlayed", card, eventData)
    }

    fun addAudioPlayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        if (TextUtils.isEmpty(block.file)) return

        val eventData = hashMapOf<String,Any?>()
        eventData[SESSION_EVENT_FILE_KEY] = block.file
        addEventToCurrentSession(trackingID, "audioPlayed", card, eventData)
    }

// Sessions
//--------------------------------------------------------------------------------------------------

    fun insertActivity(trackingData : TrackingData?, sequence: Sequence, startTime: Date, duration: Double, uploadActivity: Boolean, sessionBlock: SessionBlock?): Session? {

        // The steps inside configureSession run in a fixed order, because later steps read counts,
        // points and scores set by earlier ones.
        val sessionBlockObject = object : SessionBlock() {

            override fun configureSession(session: Session) {

                val training = sequence.training

                session.activityId = sequence.uid
                updateSessionWithTraining(session, training)
                // Date.time is in milliseconds, and integer division turns it into seconds, e.g.
                // 12345 becomes 12.
                session.created = startTime.time / 1000

                session.time = duration
                sequence.lastSessionTime = session.created

                // The caller's block runs after ids, creation time and duration are set but before
                // counting, so any points or score it sets feed the totals below.
                sessionBlock?.configureSession(session)
                // The count goes up before the check below, so a sessionsCount of 1 means this is
                // the sequence's first session.
                sequence.incrementSessionsCount()

                // notify the learner when the first session of a scored activity unlocks a random activity
                if (!sequence.isLiveEnabled && sequence.sessionsCount == 1) {
                    val activityType = sequence.sequenceType()
                    if (activityType.isScoredActivity && ConfigurationManager.get().multiTrainings) {
                        // The message is posted only when exactly one random activity is
                        // available.
                        if (sequence.training.availableRandomActivitiesCount(RealmManager.sharedInstance().defaultRealm) == 1) {
                            MessageQueue.sharedInstance().postMessage(MessageDescriptionActivityUnlocked.messageActivityUnlocked())
                        }
                    }
                }

                val scoreConfig = ConfigurationManager.get().score

                val sessionsCountLimit = scoreConfig?.sessionsCountLimit

                // do not add points if repeating too many times the same activity
                if (sessionsCountLimit != null && sessionsCountLimit != 0 && sequence.sessionsCount > sessionsCountLimit && sequence.isSessionsCountLimitEnabled) {
                    session.points = 0
                }
                val learner = Learner.currentLearner()

                // do not affect the learner stats if in Sandbox mode
                if (!training.isSandbox) {
                    learner.incrementOverallTimeSpent(session.time)
                    sequence.incrementOverallTimeSpent(session.time)
                    learner.incrementTotalPoints(session.points)
                    sequence.incrementTotalPoints(session.points)
                    // The sequence keeps its best score, not its latest.
                    sequence.userScore = maxOf(sequence.userScore, session.score)
                }

                // Badges are checked after the stats above are updated; the unlocked IDs go into
                // the session metadata.
                val unlockedBadgesIDs = BadgesManager.sharedInstance().checkBadgesForActivity(sequence, session)

                updateSessionMetadata(trackingData, session, unlockedBadgesIDs, sequence, training)

                sequence.checkTriggeredUnlockConditions(RealmManager.sharedInstance().defaultRealm)

                LogUtils.i(TAG, "Session sent for Sequence / time: ${session.time} / points: ${session.points} / progress:${session.progress}")
            }
        }

        // uploadActivity is passed through unchanged; the result is the inserted Session or null.
        return SessionDataManager.sharedInstance().insertSessionData(uploadActivity, sessionBlockObject)
    }

    internal fun updateSessionWithTraining(session: Session, training: Training) {
        session.trainingId = training.uid
        session.trainingVersion = training.version
        session.trainingLanguageCode = training.currentLanguageCode
        session.liveSessionId = training.liveSessionId
    }

    fun insertCommunicationActivity(communication: Communication, startTime: Date, duration: Double, sessionBlock: SessionBlock?): Session? {

        val sessionBlockObject = InsertCommunicationSessionBlock(communication, startTime, duration, sessionBlock)

        // Communication sessions are always inserted with upload set to true.
        return SessionDataManager.sharedInstance().insertSessionData(true, sessionBlockObject)
    }

    fun insertUserTrainingPathUpdatedForEvent(event: String, training: Training) {

        val sessionBlockObject = UserTrainingPathUpdatedSessionBlock(training, event)

        SessionDataManager.sharedInstance().insertSessionData(true, sessionBlockObject)
    }

    fun exerciseCompleted(exercise: CardExercise): Session? {

        val sessionBlock = ExerciseCompletedSessionBlock(exercise)

        // Exercise sessions are also always inserted with upload set to true.
        return SessionDataManager.sharedInstance().insertSessionData(true, sessionBlock)
    }

    // Data
    //--------------------------------------------------------------------------------------------------

    internal fun updateSessionMetadata(trackingData : TrackingData?, session: Session, unlockedBadgesIDs: List<String>?, sequence: Sequence?, training: Training?) {

        // Starts from the session's existing data, so keys written earlier are kept unless they
        // are overwritten below.
        val data = hashMapOf<String, Any?>()
        if (session.data != null) {
            @Suppress("UNCHECKED_CAST")
            data.putAll(session.data as ArchivableMap<Any?>)
        }

        @Suppress("UNCHECKED_CAST")
        var metadatas = data["metadatas"] as MutableMap<String, Any?>?
        if (metadatas == null) {
            metadatas = hashMapOf<String, Any?>()
            data["metadatas"] = metadatas
        }

        // Badges are written only when the list is non-null and non-empty.
        if (!CollectionUtils.isEmpty(unlockedBadgesIDs)) data["badges"] = unlockedBadgesIDs!!

        val deviceLang = PlatformUtils.getLocale().toString()
        if (!TextUtils.isEmpty(deviceLang)) metadatas["deviceLang"] = deviceLang

        metadatas["applicationLang"] = "globals.lang".localized()

        if (training != null) {
            // Steps and training config are filled only when absent, so earlier values win.
            if (data["steps"] == null) {
                data["steps"] = training.stepsServerData()
            }
            if (data["trainingConfig"] == null) {
                data["trainingConfig"] = training.trainingConfigData()
            }
        }

        // The version is 0 without a sequence, or when the sequence has no coaching. A 0 is never
        // written, while activityType is written whenever a sequence is given.
        val trainingVersion: Int = when {
            sequence==null -> 0
            else -> {
                metadatas["activityType"] = sequence.sequenceType().value
                if (sequence.coaching == null) 0 else sequence.training.version
            }
        }
        if (trainingVersion != 0) metadatas["trainingDataVersion"] = trainingVersion
        metadatas["deviceType"] = if (ConfigurationManager.isTablet()) "tablet" else "phone"
        metadatas["deviceUUID"] = PreferencesUtils.getUUID()
        metadatas["applicationBuildVersion"] = 13
        metadatas["applicationVersion"] = "3.2.1"
        metadatas["releaseName"] = "19.7.9"
        metadatas["deviceModel"] = PlatformUtils.getPhoneModel()
        metadatas["deviceOSVersion"] = PlatformUtils.getAndroidVersion()
        metadatas["deviceOS"] = "Android"
        metadatas["platformVersion"] = 12
        metadatas["deviceTimezone"] = DateUtils.getCurrentTimezone()
        metadatas["connectionType"] = deviceConnectionType()
        metadatas["audioType"] = ""

        // session events
        if (trackingData != null && !trackingData.sessionEvents.isNullOrEmpty()) data["sessionEvents"] = trackingData.sessionEvents

        // store with archive
        session.data = ArchivableMap(data)
    }

    private fun deviceConnectionType(): String {
        // Reads the lateinit manager, so this fails if initializeTracker has not run.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        activeNetworkInfo?.let {
            // Null network info falls through to "Unknown". Info that is present but not connected
            // gives "No connection", and network types other than Wi-Fi and mobile give "Unknown".
            if (!activeNetworkInfo.isConnected) return "No connection"
            return when (activeNetworkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> "Wifi"
                ConnectivityManager.TYPE_MOBILE -> "Cellular"
                else -> "Unknown"
            }
        }
        return "Unknown"
    }

    private fun dumpTrackingData() {
        LogUtils.w(TAG, "Tracking data dump:")
        LogUtils.w(TAG, "-------------------")
        // Logs every live entry at warning level after each tracking change.
        for (trackingID in trackingDataMap.keys) {
            LogUtils.w(TAG, trackingDataMap[trackingID].toString())
        }
    }

// SessionBlocks
// --------------------------------------------------------------------------------------------------

    abstract class SessionBlock() {
        /**
         * Receives the Session to fill in. insertActivity's block calls the caller's SessionBlock
         * partway through its own steps.
         */
        abstract fun configureSession(session: Session)
    }

}
