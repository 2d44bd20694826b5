/*
 * Loads the training by the uid that newInstance stores, shows its title in the header and asks
 * the server for the ranking when the view is created. The response's JSON object goes to
 * RankingAdapter, which binds one row per entry of its list array with rank, full name and points.
 * The current learner's row gets a different text style. A failed request is ignored, so the list
 * keeps what it showed before, which is nothing on first display.
 */
package com.cylelix.lom.trainingDetail.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.wsTom.services.api.Ranking
import com.cylelix.lom.wsTom.tools.ModelHelper
import io.reactivex.rxkotlin.subscribeBy
import org.json.JSONArray
import org.json.JSONObject

/**
 * The learners' ranking in a training, as the server computes it (`list` of
 * {rank, learnerId, firstname, lastname, points}); the current learner's row stands out.
 */
class TrainingDetailRankingFragment : AbstractFragment() {

    private lateinit var training: Training
    /**
     * Owned by the fragment rather than the view, so a recreated view reuses it and its last
     * entries until the new response arrives.
     */
    private val adapter = RankingAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        training = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training
    }

    override fun getLayoutResource(): Int = R.layout.fragment_list_with_header

    override fun configureStyle() {
        requireView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.ranking.list.background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<HeaderView>(R.id.list_header).bind(training.title, "")
        view.findViewById<RecyclerView>(R.id.list_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TrainingDetailRankingFragment.adapter
        }
        manageObservable(Ranking.refresh(training)
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .subscribeBy(onError = {}, onNext = { adapter.setData(it.optJSONArray("list") ?: JSONArray()) }))
    }

    private class RankingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var entries = JSONArray()
        /**
         * The app-wide style, not the training's own.
         */
        private val styleManager = StyleManager.sharedInstance()

        fun setData(entries: JSONArray) {
            this.entries = entries
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = entries.length()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ranking, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entry: JSONObject = entries.getJSONObject(position)
            // optString reads the id as a string even when the server sends it as a number.
            val isCurrentLearner = entry.optString("learnerId") == Learner.currentLearner().uid
            val textKey = if (isCurrentLearner) "settings.items.title.text" else "settings.caption.text"
            // All three cells are restyled on every bind, because a recycled row may still carry
            // the other style.
            listOf(R.id.rank, R.id.name, R.id.points).forEach {
                styleManager.configureTextView(holder.itemView.findViewById(it), textKey)
            }
            // A missing rank falls back to the row's position plus one, so the third row shows 3.
            holder.itemView.findViewById<TextView>(R.id.rank).text = entry.optInt("rank", position + 1).toString()
            holder.itemView.findViewById<TextView>(R.id.name).text =
                Learner.getCompleteName(entry.optString("firstname"), entry.optString("lastname"))
            // optLong yields 0 when points is missing.
            holder.itemView.findViewById<TextView>(R.id.points).text = entry.optLong("points").toString()
        }
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training): TrainingDetailRankingFragment {
            return TrainingDetailRankingFragment().apply {
                arguments = Bundle().apply { putString(ARG_TRAINING_ID, training.uid) }
            }
        }
    }
}
