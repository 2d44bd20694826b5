/*
 * Reads a training and one of its coaching toolboxes by the ids that newInstance stores in the
 * arguments. It flattens the toolbox into a row list, passes it to TrainingDetailContentAdapter in
 * toolbox mode and shows it under a header. A fragment created without newInstance has no
 * arguments, so requireArguments throws in onCreate.
 */
package com.cylelix.lom.trainingDetail.content

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderView

/**
 * A toolbox: its categories, each followed by its sequences when it has several (a category with
 * one sequence opens it directly), or its sequences when it has no category.
 */
class TrainingDetailContentFragment : AbstractFragment() {

    private lateinit var training: Training
    private lateinit var toolbox: CoachingToolbox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        training = EntitiesFactory.entityForUID("Training", arguments.getString(ARG_TRAINING_ID)) as Training
        // first throws NoSuchElementException when none of the training's toolboxes has the stored
        // id.
        toolbox = training.coachingToolboxes(RealmManager.sharedInstance().defaultRealm)
            .filterIsInstance<CoachingToolbox>()
            .first { it.uid == arguments.getString(ARG_COACHING_ID) }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_list_with_header

    override fun configureStyle() {
        requireView().setBackgroundColor(StyleManager.styleManagerForTraining(training).colorForKey("trainingDetail.background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<HeaderView>(R.id.list_header).bind(toolbox.title, training.title)

        val content = ArrayList<Any>()
        // Without categories the rows are the toolbox's sequences only, with no title rows.
        if (toolbox.toolboxCategories.isEmpty()) {
            content.addAll(toolbox.sequences.filterIsInstance<Sequence>())
        } else {
            for (category in toolbox.toolboxCategories) {
                content.add(category!!)
                val sequences = category.sequences?.filterIsInstance<Sequence>() ?: listOf()
                // A category with a single sequence gets only its title row: categories A with 1
                // sequence and B with 3 give the rows A, B, b1, b2, b3.
                if (sequences.size > 1) {
                    content.addAll(sequences)
                }
            }
        }
        val adapter = TrainingDetailContentAdapter()
        // true selects toolbox mode, so sequence rows show no completion mark.
        adapter.setData(training, content, true)
        view.findViewById<RecyclerView>(R.id.list_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    override fun analyticsScreenViewName(): String = "Toolbox"

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_COACHING_ID = "arg_coaching_id"

        @JvmStatic
        fun newInstance(toolbox: CoachingToolbox): TrainingDetailContentFragment {
            return TrainingDetailContentFragment().apply {
                arguments = Bundle().apply {
                    // Only uids are stored; onCreate looks both entities up again.
                    putString(ARG_TRAINING_ID, toolbox.training.uid)
                    putString(ARG_COACHING_ID, toolbox.uid)
                }
            }
        }
    }
}
