/*
 * Runs a scored quiz as a paged sequence of question cards and builds a session payload from the
 * answers. Each answer adds points to a per-theme total. After the last question, the fragment
 * computes theme percentages, flags the recommended trainings in Realm and binds the end card.
 * Answers and upload results arrive through EventBus handlers. onResume resets the state through
 * initProfiling and starts tracking. Leaving from the last page, or a completion event, stops
 * tracking with the session data and navigates back.
 */
package com.cylelix.lom.sequences.recommendationQuiz

import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndRecommendationQuizView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.RecommendationAlgorithmType
import com.cylelix.lom.events.CompletedRecommendationQuizEvent
import com.cylelix.lom.events.SessionDataUploadedEvent
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import kotlin.math.ceil

class SequenceRecommendationQuizFragment: SequenceScrollProgressFragment() {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceRecommendationQuizFragment {
            // Only the uids of the sequence and its training go into the arguments, not the
            // objects. The options bundle is nested under arg_options only when one is given.
            val fragment = SequenceRecommendationQuizFragment()
            val arguments = Bundle()
            arguments.putString("arg_sequence_uid", sequence.uid)
            arguments.putString("arg_training_uid", sequence.training.uid)
            if (options!=null) {
                arguments.putBundle("arg_options", options)
            }
            fragment.arguments = arguments
            return fragment
        }

        /**
         * These keys are read from each entry of an answer's value list, for example an entry with
         * theme "t1" and points 2.
         */
        const val THEME_KEY = "theme"
        const val POINTS_KEY = "points"

    }

    //region Default card components
    init {
        // The current item is compared with the adapter's last index. With 5 pages, only item 4
        // uploads the session; any other page just navigates back.
        onBackAction = Runnable {
            // On the last page, leaving the quiz uploads the session first
            if (viewPager.currentItem == viewPager.adapter!!.count - 1) {
                uploadSessionAndWaitForRecommendations()
            }else {
                NavigationUtils.goBack()
            }
        }
    }

    override fun configureStyle() {

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_sequence_profiling
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here and unregistering in onDetach keeps the event handlers active while the
        // fragment is attached, including while it is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the fragment clears the collected points
        // and answers and restarts at the first card.
        initProfiling()
        ActivitiesTracker.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceRecommendationQuiz())
    }

    override fun onStop() {
        // Paired with startTracking in onResume, so each visible period gets its own tracking run.
        ActivitiesTracker.cancelTracking(trackingID)
        super.onStop()
    }

    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    override fun generateEndCard(): CardEndView {
        return CardEndRecommendationQuizView(context!!)
    }

    //endregion

    private fun sequenceRecommendationQuiz() : SequenceRecommendationQuiz {
        // Unchecked cast: it throws if sequence is null or is not a SequenceRecommendationQuiz.
        return sequence as SequenceRecommendationQuiz
    }

    /**
     * Running point totals keyed by theme uid, filled by onEventMainThread. initProfiling clears
     * this map and userAnswers, while sessionData and profilingResult are rebuilt only in
     * createSession.
     */
    private val themePoints: MutableMap<String, Int> = mutableMapOf()
    private val sessionData : MutableMap<String, Any?> = mutableMapOf()
    private val profilingResult : MutableMap<String, Any?> = mutableMapOf()
    private val userAnswers : MutableList<Map<String, Any>> = mutableListOf()

    private fun initProfiling() {
        // User scrolling is disabled so pages advance only through answers.
        disableUserScroll()
        themePoints.clear()
        userAnswers.clear()
        viewPager.setCurrentItem(0, false)
        scrollProgressView.resetProgress()
        showProgressControl()
    }

    /**
     * The configured value is floored, so 12.9 becomes 12. A missing score configuration gives 0.
     */
    private fun sessionPoints() : Int {
        return if (sequence!!.isFirstSession) {
            val value = ConfigurationManager.get().score?.sequence?.completedFirstTimePoints
            Math.floor(value ?: 0.0).toInt()
        }else {
            val value = ConfigurationManager.get().score?.sequence?.completedPoints
            Math.floor(value ?: 0.0).toInt()
        }
    }

    private fun createSession() {
        // Créer la session avec les données recueillies
        val computedUserScore = computeUserScore()
        // evaluation may be null. It is stored only when global evaluation is enabled, and then as
        // a possibly null map.
        val evaluation = sequenceRecommendationQuiz().resultForScore(computedUserScore)

        profilingResult.clear()
        val sequenceType = sequenceRecommendationQuiz().sequenceType()
        profilingResult.putAll(hashMapOf(
                "type" to sequenceType.value,
                "timestamp" to (Date().time / 1000).toDouble(),
                "totalScore" to computedUserScore,
                "themes" to computeThemesData(themePoints)
        ))

        // If global evaluation is enabled, include evaluation
        val isGlobalEvaluationEnabled = sequenceRecommendationQuiz().isGlobalEvaluationEnabled
        if (isGlobalEvaluationEnabled) {
            profilingResult["evaluation"] = evaluation?.convertToMap()
        }

        // sessionData holds references to profilingResult and userAnswers, not copies, so a later
        // clear of either also empties the matching entry here.
        sessionData.clear()
        sessionData.putAll(hashMapOf(
                "previousResult" to profilingResult,
                "themes" to computeThemeSessionData(themePoints),
                "answers" to userAnswers
        ))

        // If global evaluation is enabled, include evaluation
        if (sequenceRecommendationQuiz().isGlobalEvaluationEnabled) {
            sessionData["evaluation"] = evaluation?.convertToMap(true)
        }

        val realmManager = RealmManager.sharedInstance()
        // A synchronous transaction on the default realm marks every card as displayed and saves
        // the result map as the quiz's previousResult.
        realmManager.defaultRealm.executeTransaction {
            sequenceRecommendationQuiz().cards.forEach {
                it.markAsDisplayed()
            }

            sequenceRecommendationQuiz().previousResult = ArchivableMap(profilingResult)
        }
    }

    private fun computeUserScore() : Double {
        val details = sequenceRecommendationQuiz().sequencesThemes.map { theme ->
            val points = themePoints[theme.uid] ?: 0
            // A theme with no answers counts as 0 points. For example, 6 of 8 points gives 75.0. A
            // maxPoints of 0 makes the double division yield Infinity or NaN.
            val percentage = (points.toDouble() / theme.maxPoints.toDouble()) * 100
            percentage
        }
        val summation = details.sum()
        // The average is rounded up: themes at 75 and 50 give 125 / 2 = 62.5, which becomes 63. No
        // themes gives 0.0 / 0, which is NaN.
        val average = ceil(summation / details.size)
        return average
    }

    private fun computeThemeSessionData(themePoints : Map<String, Int>) : List<Map<String, Any>> {
        val themes =  sequenceRecommendationQuiz().sequencesThemes

        return themes.map {
            val entry: MutableMap<String, Any> = hashMapOf()
            entry["themeId"] = it.uid

            // This score is not rounded, unlike the one from computeUserScore. themeMastered then
            // chooses between the success and failure training lists.
            val percentage = ((ValuesUtils.doubleFromObject(themePoints[it.uid])) / it.maxPoints.toDouble()) * 100
            entry["score"] = percentage

            if (it.themeMastered(percentage)) {
                entry["recommendedTrainings"] = it.recommendedTrainingsSuccess
                entry["mastered"] = true
            }else {
                entry["recommendedTrainings"] = it.recommendedTrainingsFailure
                entry["mastered"] = false
            }
            entry

        }

    }

    private fun computeThemesData(themePoints : Map<String, Int>): List<Map<String, Any>> {
        val themes =  sequenceRecommendationQuiz().sequencesThemes
        val data = themes.map {
            // Each entry starts from the theme's own map, then overwrites score,
            // recommendedTrainings, text and mastered.
            val entry: MutableMap<String, Any> = it.convertToMap()
            val percentage = (ValuesUtils.doubleFromObject(themePoints[it.uid]) / it.maxPoints.toDouble()) * 100

            entry["score"] = percentage

            if (it.themeMastered(percentage)) {
                entry["recommendedTrainings"] = it.recommendedTrainingsSuccess
                entry["text"] = it.successText
                entry["mastered"] = true
            }else {
                entry["recommendedTrainings"] = it.recommendedTrainingsFailure
                entry["text"] = it.failureText
                entry["mastered"] = false
            }

            // Flag the trainings recommended for this theme
            val realmManager = RealmManager.sharedInstance()
            // One transaction runs per theme inside the map. Only the trainings in the chosen
            // list, success or failure, are flagged with the quiz algorithm.
            realmManager.defaultRealm.executeTransaction { realm ->
                @Suppress("UNCHECKED_CAST")
                val trainingUIDs = entry["recommendedTrainings"]
                // The cast assumes the list is an ArchivableList of String and throws otherwise.
                val trainings = Training.trainingsForUIDsRequest(trainingUIDs as ArchivableList<String>, realm)

                trainings.forEach { training ->
                    training.recommended = true
                    training.recommendationAlgorithm = RecommendationAlgorithmType.RECOMMENDATION_QUIZ.value
                }
            }
            entry

        }

        // Themes are ordered highest score first, for example 80 before 40.
        if (data.size > 1) {
            return data.sortedByDescending { it["score"] as Double }

        }
        return data

    }

    private fun uploadSessionAndWaitForRecommendations() {
        // The session gets full progress, the configured points and the sessionData built by
        // createSession. back() runs right after, whatever the outcome of the upload.
        ActivitiesTracker.stopTracking(trackingID, true, object : ActivitiesTracker.SessionBlock() {
            override fun configureSession(session: Session) {
                session.progress = 100.0
                session.points = sessionPoints()
                session.data = ArchivableMap(sessionData)
            }
        })
        back()
    }

    //region Navigation handling
    fun back() {
        NavigationUtils.goBack()
    }
    //endregion

    //region Events handling
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CardQuestionView.UserDidAnswerEvent) {
        // EventBus delivers every answer event, so answers from cards of other sequences are
        // ignored.
        val sequenceUid = event.card.sequence.uid
        if (sequenceUid != sequence!!.uid) return

        val userAnswer = event.userAnswer

        @Suppress("UNCHECKED_CAST")
        val answerValue  = userAnswer.value as List<Map<String, Any>>

        answerValue.forEach {
            var userThemePoints = ValuesUtils.integerFromObject(it[POINTS_KEY])
            val userTheme = ValuesUtils.stringFromObject(it[THEME_KEY])

            // Points add up per theme: an existing 3 plus a new 2 stores 5.
            if (themePoints[userTheme] != null) {
                userThemePoints += themePoints[userTheme]!!
            }

            themePoints[userTheme] = userThemePoints
        }

        userAnswers.add(hashMapOf(
                "question" to event.card.uid,
                "answer" to event.userAnswer.uid,
                "value" to event.userAnswer.value
        ))

        // The check runs before advancing. With 4 question cards, answering item 3 builds the
        // session and binds the end card, then the pager moves to item 4, the end card.
        if (viewPager.currentItem + 1 == sequenceRecommendationQuiz().cardsCount) {
            createSession()
            endCardView.bind(sequence)
        }

        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionDataUploadedEvent) {
        // Index cardsCount is the end card that follows the question cards. Uploads that finish on
        // any other page are ignored.
        val isLastSlide = viewPager.currentItem == sequenceRecommendationQuiz().cardsCount

        if (!isLastSlide) return

        if (event.success) {
            // Trainings are refreshed only after a successful upload. A failed upload does nothing
            // here.
            manageObservable(Trainings.refreshAllTrainings().subscribeWith(SimpleDisposableObserver()))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CompletedRecommendationQuizEvent) {
        // A completed-quiz event takes the same path as pressing back on the last page.
        uploadSessionAndWaitForRecommendations()
    }

    //endregion

    //region Analytics
    override fun analyticsScreenViewName(): String {
        // Name reported for this screen in analytics.
        return "SequenceRecommendationQuiz"
    }
    //endregion


}
