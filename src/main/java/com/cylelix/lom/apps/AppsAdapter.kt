/*
 * Flattens home sections into one list in which each section's title String is followed by that
 * section's item maps, and shows that list in a RecyclerView. The runtime type of each entry picks
 * the view type: a String gives a header and anything else gives an item. Each item binds its map
 * to a HomeUtilItemView and passes the map's "type" and "data" entries to its holder. The holder's
 * click then opens a URL or link, shows a training, or mails the database. setSections fills the
 * list, replacing all content and refreshing every row.
 */
package com.cylelix.lom.apps

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.DebugUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.openUrl.OpenUrlManager

class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mixed list. String entries are section titles and Map entries are items, and getItemViewType
     * relies on this split.
     */
    private val data: MutableList<Any> = mutableListOf()

    companion object {
        // Header view type. onCreateViewHolder builds an item holder for any other value,
        // including OTHER_TYPE.
        const val TYPE_HEADER = -1
        const val OTHER_TYPE = -2
        private const val DATA_KEY = "data"
        private const val TYPE_KEY = "type"
    }

    fun setSections(sections: List<HomeSection>) {
        data.clear()
        for (section: HomeSection in sections) {
            data.add(section.title)
            // Each section adds one title plus its item count. For example, sections with 3 and 2
            // items give 7 positions, with headers at 0 and 4.
            @Suppress("UNCHECKED_CAST")
            for (homeUtilItemMap: Map<String, Any> in (section.content as List<Map<String, Any>>)) {
                data.add(homeUtilItemMap)
            }
        }
        // No per-item diff is kept, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_HEADER -> SectionHeaderViewHolder(HomeSectionHeaderView(parent.context))
            else -> AppItemViewHolder(HomeUtilItemView(parent.context))
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This branch matches onCreateViewHolder, so the casts of itemView and holder line up with
        // the types created there.
        if (getItemViewType(position) == TYPE_HEADER) {
            (holder.itemView as HomeSectionHeaderView).bind(data[position] as String)
        } else {
            @Suppress("UNCHECKED_CAST")
            val data: Map<String, Any> = this.data[position] as Map<String, Any>
            (holder.itemView as HomeUtilItemView).configureWithMap(data)
            // A missing "data" entry becomes an empty map, so the holder never receives null. The
            // type string comes through ValuesUtils.stringFromObject.
            @Suppress("UNCHECKED_CAST")
            (holder as AppItemViewHolder).setData(
                    ValuesUtils.stringFromObject(data[TYPE_KEY]),
                    (data[DATA_KEY] ?: mapOf<String, Any>()) as Map<String, Any>)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position] is String) TYPE_HEADER else OTHER_TYPE
    }

    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Tapping a header scrolls to that header's current adapter position. The item view's
            // direct parent is taken to be the RecyclerView.
            itemView.setOnClickListener {
                val recyclerView: RecyclerView = it.parent as RecyclerView
                recyclerView.smoothScrollToPosition(adapterPosition)
            }
        }
    }

    class AppItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            private const val TYPE_OPEN_URL = "openURL"
            private const val TYPE_LINK = "link"
            private const val TYPE_TRAINING = "training"
            private const val TYPE_DATABASE = "database"

            private const val DATA_TRAINING_ID_KEY = "trainingId"
            private const val OPTIONS_KEY = "options"
        }

        private lateinit var type: String
        private lateinit var dataObject: Map<String, Any>

        /**
         * This must run before any click, because onClick reads the lateinit fields. Binding a
         * recycled holder overwrites both fields and the listener.
         */
        fun setData(type: String, dataObject: Map<String, Any>) {
            this.type = type
            this.dataObject = dataObject
            itemView.setOnClickListener(::onClick)
        }

        @Suppress("UNCHECKED_CAST")
        private fun onClick(v: View) {
            // A type that matches none of the four constants leaves the click with no effect.
            when (type) {
                TYPE_OPEN_URL -> OpenUrlManager.sharedInstance().openFromOpenURL(v.context, dataObject, 2)
                TYPE_LINK -> OpenUrlManager.sharedInstance().openFromLink(v.context, dataObject, 2)
                TYPE_TRAINING -> {
                    val trainingId = ValuesUtils.stringFromObject(dataObject[DATA_TRAINING_ID_KEY])
                    // An empty training id does nothing. An id that resolves to no Training entity
                    // shows the localized no-access alert instead.
                    if (!TextUtils.isEmpty(trainingId)) {
                        val training: Training? = EntitiesFactory.entityForUID("Training", trainingId) as Training?
                        training?.apply {
                            // The "options" entry may be absent, so it is cast to a nullable map
                            // before becoming the navigation Bundle.
                            val options: Bundle = CollectionUtils.bundleFromMap(dataObject[OPTIONS_KEY] as Map<String, Any>?)
                            NavigationUtils.showTraining(v.context, this, options)
                            // The navigation is recorded under "TrainingFromHome" with the
                            // training's uid.
                            EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs("training", this.uid), false)
                        } ?: AlertsUtils.alertInfo(localized("MessagesViewController.trainingMessages.noAccess.caption"))
                    }
                }
                TYPE_DATABASE -> DebugUtils.sendRealmDatabaseByMail(v.context)
            }
        }
    }
}
