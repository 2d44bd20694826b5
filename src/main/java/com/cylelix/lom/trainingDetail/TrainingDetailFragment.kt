/*
 * Shows a training's details as a vertical list, along with an actions view and an information
 * view. For an accessible training, the list is built locally from the training's coachings and
 * their visible sequences in the default Realm. For any other training, a summary is fetched
 * through Trainings.getSummary instead. Both paths end in updateUI, which sets the timeline's
 * enabled state and its visibility from the training and the adapter's item count. Every view
 * lookup goes through requireView, so these methods may run only while the fragment's view exists.
 */
package com.cylelix.lom.trainingDetail

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.LiveSessionCodeEvent
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentAdapter
import com.cylelix.lom.trainingDetail.views.TrainingDetailActionsView
import com.cylelix.lom.trainingDetail.views.TrainingDetailInformationView
import com.cylelix.lom.views.EmptiableRecyclerView
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.tools.ModelHelper
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrainingDetailFragment : AbstractTrainingDetailFragment() {

    // region Life cycle
    private var adapter = TrainingDetailContentAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecyclerView()
    }

    override fun onStart() {
        super.onStart()
        // Progress is bound again on every start, not only once when the view is created.
        requireView().findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView).configureProgress(training)
    }

    // endregion

    // region AbstractTrainingDetailFragment
    override fun configureStyle() {
        super.configureStyle()
        requireView().findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView).configureStyle(style)
    }

    override fun configureContent() {
        requireView().findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView).visibility =
                View.VISIBLE
        requireView().findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView).bind(training)
        // Accessible trainings use local data and collapse the information view. Other trainings
        // fall back to the network summary.
        if (training.isAccessible) {
            requireView().findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView)
                    .showButtonAndCollapse()
            updateDataForTraining()
        } else {
            updateDataFromSummary()
        }
    }

    override fun configureDownloadButton() {
        // Accessible trainings hide the download layout before the base configuration runs.
        if (training.isAccessible) {
            requireView().findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visibility =
                    View.GONE
        }
        super.configureDownloadButton()
    }

    // endregion

    // region Helpers
    private fun configureRecyclerView() {
        requireView().findViewById<EmptiableRecyclerView>(R.id.trainingDetailRecyclerView).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<EmptiableRecyclerView>(R.id.trainingDetailRecyclerView).adapter = adapter
        requireView().findViewById<EmptiableRecyclerView>(R.id.trainingDetailRecyclerView).visibility = View.VISIBLE
    }

    private fun updateDataFromSummary() {

        val observable = Trainings.getSummary(training)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnSubscribe {
                    // While the request is pending, the loader is shown and both the list and the
                    // timeline are hidden.
                    requireView().findViewById<SearchLoadingView>(R.id.trainingDetailLoading).visibility = View.VISIBLE
                    requireView().findViewById<EmptiableRecyclerView>(R.id.trainingDetailRecyclerView).visibility =
                            View.GONE
                    requireView().findViewById<View>(R.id.trainingDetailTimeline).visibility = View.GONE
                }
                .doFinally {
                    // doFinally runs on both completion and error. Because onError is empty, a
                    // failed request only restores the list, keeps whatever the adapter already
                    // held, and recomputes the timeline.
                    requireView().findViewById<SearchLoadingView>(R.id.trainingDetailLoading).visibility = View.GONE
                    requireView().findViewById<EmptiableRecyclerView>(R.id.trainingDetailRecyclerView).visibility =
                            View.VISIBLE
                    updateUI()
                }
                .subscribeBy(
                        onError = {},
                        onNext = {
                            adapter.setData(training, it)
                            requireView().findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView)
                                    .updateToolboxesButton(it)
                            updateUI()
                        }
                )

        manageObservable(observable)
    }

    private fun updateDataForTraining() {
        val content = ArrayList<Any>()
        val coachings = training.coachingStandard(RealmManager.sharedInstance().defaultRealm)
        // Coachings are sorted by ascending position, where a negative difference orders lhs
        // first. For example, positions 3 and 1 give 3 - 1 = 2, so the coaching at position 1
        // comes first.
        coachings.sortWith(Comparator<Coaching> { lhs, rhs -> lhs.position - rhs.position })
        for (coaching in coachings) {
            val visibleSequences =
                    coaching.visibleSequences(RealmManager.sharedInstance().defaultRealm)
            visibleSequences.sortWith(Comparator<Sequence> { lhs, rhs ->
                var result = lhs.position - rhs.position
                // Sequences with equal positions fall back to a case-insensitive title order, so
                // "intro" sorts before "Outro".
                if (result == 0) result = lhs.title.compareTo(rhs.title, true)
                result
            })

            // This builds a flat list in which each coaching is directly followed by its sorted
            // sequences, for example [C1, S1a, S1b, C2, S2a].
            content.add(coaching)
            content.addAll(visibleSequences)
        }

        adapter.setData(training, content, false)
        updateUI()
    }

    private fun updateUI() {
        requireView().findViewById<View>(R.id.trainingDetailTimeline).isEnabled = training.isAccessible
        // The timeline is enabled only for accessible trainings. Whether the adapter is empty is
        // also passed to UIUtils.hideViewsOnCondition for the timeline.
        UIUtils.hideViewsOnCondition(adapter.itemCount == 0, requireView().findViewById<View>(R.id.trainingDetailTimeline))
    }

    // endregion

    // region Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: LiveSessionCodeEvent) {
        // The event's content is ignored, and every row is rebound on the main thread.
        adapter.notifyDataSetChanged()
    }

    // endregion

    // region Configuration
    companion object {
        @JvmOverloads
        fun newInstance(
            training: Training,
            options: Bundle? = null
        ): TrainingDetailFragment {
            val bundle = Bundle()
            // Only the training's uid is stored, not the object itself. The options bundle is
            // nested only when it is non-null.
            bundle.putString("arg_training_id", training.uid)
            if (options != null) {
                bundle.putBundle("arg_options", options)
            }

            val fragment = TrainingDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    // endregion
}
