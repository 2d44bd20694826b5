/*
 * Sets up the training detail screen for a training whose first visible sequence is a
 * recommendation quiz. When the training is accessible and a previous result exists, the list is
 * swapped for the results view and the information view collapses. The download button shows a
 * take-quiz or retake label, or hides when retakes are off, and its click opens the sequence. The
 * firstLaunch flag, cleared by the first onResume, decides whether configuring also animates the
 * header to reveal the results.
 */
package com.cylelix.lom.trainingDetail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.google.android.material.appbar.AppBarLayout
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.trainingDetail.views.RecommendationQuizDetailsView
import com.cylelix.lom.trainingDetail.views.TrainingDetailInformationView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.views.EmptiableRecyclerView

class QuizRecommendationTrainingDetailFragment: AbstractTrainingDetailFragment() {
    private val realmManager = RealmManager.sharedInstance()
    private var firstLaunch = true

    override fun onResume() {
        super.onResume()
        if (firstLaunch) {
            firstLaunch = false
        }
    }

    override fun configureContent() {
        val timeline = requireView().findViewById<View>(R.id.trainingDetailTimeline)
        // The timeline is hidden even for inaccessible trainings, because this runs before the
        // accessibility check.
        timeline.visibility = View.GONE
        if (!training.isAccessible) {
            return
        }
        recommendationQuizSequence.previousResult?.let {
            requireView().findViewById<RecommendationQuizDetailsView>(R.id.recommendationQuizDetailsView)
                .configureWithResult(recommendationQuizSequence)
            requireView().findViewById<EmptiableRecyclerView>(R.id.trainingDetailRecyclerView).visibility = View.GONE
            requireView().findViewById<RecommendationQuizDetailsView>(R.id.recommendationQuizDetailsView).visibility = View.VISIBLE
            requireView().findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView).showButtonAndCollapse()

            // While firstLaunch is still true no scroll happens. Once an onResume has cleared it,
            // later configurations scroll to the results.
            if (!firstLaunch) {
                scrollToResults()
            }
        }
    }

    private fun scrollToResults() {
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.trainingDetailAppBarLayout)
        val detailsView = requireView().findViewById<RecommendationQuizDetailsView>(R.id.recommendationQuizDetailsView)
        // At 10 ms the app bar expands without animation and the details view scrolls to its top.
        // At 400 ms the bar collapses with animation, so the header visibly folds away over the
        // results.
        appBarLayout.postDelayed({
            appBarLayout.setExpanded(true, false)
            detailsView.scrollTo(0, 0)
        }, 10)

        appBarLayout.postDelayed({
            appBarLayout.setExpanded(false, true)
        }, 400)
    }

    override fun configureDownloadButton() {
        super.configureDownloadButton()
        if (!training.isAccessible) {
            return
        }

        // With a result and multiple launches enabled, the label is the retake text. With a result
        // but no relaunches, the download area is hidden and the method returns. With no result,
        // the label is the first-take text.
        val label = if(recommendationQuizSequence.previousResult != null) {
            if (recommendationQuizSequence.isMultipleLaunchesEnabled) {
                "recommendationQuiz.button.takeQuizAgain".localized()
            }
            else {
                requireView().findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visibility = View.GONE
                return
            }
        }
        else {
            "recommendationQuiz.button.takeQuiz".localized()
        }

        requireView().findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase(label)
        requireView().findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visibility = View.VISIBLE
    }

    override fun onDownloadClick() {
        super.onDownloadClick()

        if (!training.isAccessible) {
            return
        }

        NavigationUtils.showSequence(requireContext(), recommendationQuizSequence)
    }

    private val recommendationQuizSequence: SequenceRecommendationQuiz
        get() {
            // Recomputed on each access from the default realm. first() throws on an empty list,
            // and the cast fails unless the first visible sequence is a
            // SequenceRecommendationQuiz.
            return training.coachingStandard(realmManager.getDefaultRealm()).first()
                .visibleSequences(realmManager.getDefaultRealm()).first() as SequenceRecommendationQuiz
        }

    companion object {
        @JvmOverloads
        fun newInstance(training: Training, options: Bundle? = null): QuizRecommendationTrainingDetailFragment {
            val args = Bundle()
            args.putString("arg_training_id", training.uid)
            options?.let {
                args.putBundle("arg_options", it)
            }

            return QuizRecommendationTrainingDetailFragment().apply {
                arguments = args
            }
        }
    }
}
