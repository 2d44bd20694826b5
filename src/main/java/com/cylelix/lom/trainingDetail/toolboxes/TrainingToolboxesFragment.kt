/*
 * Shows a training's coaching toolboxes as a list under a header. newInstance stores only the
 * training's uid in the arguments. onCreate resolves that uid to a Training through
 * EntitiesFactory, and both configureStyle and onViewCreated read that Training. onViewCreated
 * fills the header with the localized toolbox label and the training title, and feeds the non-null
 * toolboxes to a TrainingDetailContentAdapter.
 */
package com.cylelix.lom.trainingDetail.toolboxes

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentAdapter
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderView

/**
 * The toolboxes of a training (shown when it has several); a tap opens one.
 */
class TrainingToolboxesFragment : AbstractFragment() {

    /**
     * Set in onCreate; every later use relies on onCreate having run first.
     */
    private lateinit var training: Training

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was built without arguments, and the cast
        // throws if the lookup returns null or a different entity.
        training = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training
    }

    override fun getLayoutResource(): Int = R.layout.fragment_list_with_header

    override fun configureStyle() {
        // requireView throws if this runs before the fragment's view exists.
        requireView().setBackgroundColor(StyleManager.styleManagerForTraining(training).colorForKey("trainingDetail.background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<HeaderView>(R.id.list_header).bind("sequenceTypeName.toolbox".localized(), training.title)
        val adapter = TrainingDetailContentAdapter()
        // filterNotNull drops empty entries from the toolbox list before the adapter receives it.
        adapter.setData(training, training.coachingToolboxes(RealmManager.sharedInstance().defaultRealm).filterNotNull(), true)
        view.findViewById<RecyclerView>(R.id.list_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training): TrainingToolboxesFragment {
            return TrainingToolboxesFragment().apply {
                // A recreated fragment runs onCreate again and looks the training up anew from
                // this uid.
                arguments = Bundle().apply { putString(ARG_TRAINING_ID, training.uid) }
            }
        }
    }
}
