package com.cylelix.lom.trainingDetail.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.ToolboxCategory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.trainingDetail.summary.SummaryCoachingData
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import org.json.JSONObject

/**
 * The content of a training as a timeline: each coaching (or toolbox category) as a title row
 * followed by its sequences. A downloaded training's rows open what they show; the rows of a
 * summary (training not downloaded) only show titles.
 */
class TrainingDetailContentAdapter : RecyclerView.Adapter<TrainingDetailContentAdapter.RowViewHolder>() {

    private var items: List<Any> = listOf()
    private var toolbox = false
    private var styleManager: StyleManager = StyleManager.sharedInstance()

    /**
     * Rows from a training summary: its coachings and their sequences' titles.
     */
    fun setData(training: Training, summary: JSONObject) {
        val coachings = Gson().fromJson(summary.optJSONArray("coachings")?.toString() ?: "[]", Array<SummaryCoachingData>::class.java)
        val rows = ArrayList<Any>()
        for (coaching in coachings) {
            rows.add(coaching)
            coaching.sequences?.let { rows.addAll(it) }
        }
        setData(training, rows, false)
    }

    /**
     * content holds Coaching or ToolboxCategory title rows and the Sequence rows that follow
     * them. In toolbox mode the rows show no completion and a Coaching row opens that toolbox.
     */
    fun setData(training: Training, content: List<Any>, toolbox: Boolean) {
        this.items = content
        this.toolbox = toolbox
        this.styleManager = StyleManager.styleManagerForTraining(training)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is Sequence || items[position] is SummaryCoachingData.Sequence) TYPE_SEQUENCE else TYPE_TITLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val layout = if (viewType == TYPE_SEQUENCE) R.layout.item_training_detail_sequence else R.layout.item_training_detail_coaching
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val titleView = holder.itemView.findViewById<TextView>(R.id.title)
        val statusView: ImageView? = holder.itemView.findViewById(R.id.picto)
        holder.itemView.setOnClickListener(null)
        holder.itemView.isEnabled = true
        statusView?.visibility = View.INVISIBLE

        when (val item = items[position]) {
            is Coaching -> {
                titleView.text = item.title
                // A toolbox list opens each toolbox; a training's coachings are only titles.
                if (toolbox) {
                    holder.itemView.setOnClickListener { NavigationUtils.showCoaching(it.context, item) }
                }
            }
            is ToolboxCategory -> {
                titleView.text = item.title
                holder.itemView.setOnClickListener { NavigationUtils.showToolboxCategory(it.context, item, Bundle()) }
            }
            is SummaryCoachingData -> titleView.text = item.title
            is SummaryCoachingData.Sequence -> {
                titleView.text = item.title
                holder.itemView.isEnabled = false
            }
            is Sequence -> {
                titleView.text = item.title
                holder.itemView.setOnClickListener { NavigationUtils.showSequence(it.context, item) }
                if (!toolbox && item.isCompleted() && statusView != null) {
                    statusView.visibility = View.VISIBLE
                    statusView.setImageResource(R.drawable.ic_status_completed)
                    DrawableUtils.tintImageDrawable(statusView, styleManager.colorForKey("trainingDetail.path.line"))
                }
            }
        }
        val textKey = if (getItemViewType(position) == TYPE_TITLE) "trainingDetail.publisher.name.text" else "trainingDetail.description.text"
        styleManager.configureTextView(titleView, textKey)
        titleView.isEnabled = holder.itemView.isEnabled && (items[position] as? Sequence)?.isAccessible() != false
    }

    class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_SEQUENCE = 1
    }
}
