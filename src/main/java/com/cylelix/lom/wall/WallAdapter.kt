/*
 * Maps one flat list of positions onto two lists, featured communications first and the loaded
 * pages after them, and passes the paging flag and loading row to InfiniteAdapter through its
 * hooks. setFeatured and setPage each replace or extend their own list and redraw everything.
 * getViewType picks a card type per position, onCreateView builds the matching card with a bottom
 * margin, and CommunicationViewHolder binds it and opens the communication on tap.
 */
package com.cylelix.lom.wall

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wall.items.WallQuizDuelItem
import com.cylelix.lom.wall.items.WallTrainingItem
import com.cylelix.lom.wall.items.WallVideoItem
import com.cylelix.lom.wall.items.common.WallItemInterface
import com.cylelix.lom.wall.items.featured.HomeFeaturedView

import kotlinx.android.synthetic.main.view_wall_video_item.view.*

/**
 * The featured communications, then the pages of communications loaded so far; a loading row
 * follows while more pages can be loaded.
 */
class WallAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {

    private val featured = mutableListOf<Communication>()
    private val communications = mutableListOf<Communication>()

    fun setFeatured(featured: List<Communication>) {
        this.featured.clear()
        // The elements are copied into this adapter's own list, so later changes to the caller's
        // list are not seen.
        this.featured.addAll(featured)
        notifyDataSetChanged()
    }

    /**
     * Replaces the communications with a first page, or adds a next page to them.
     */
    fun setPage(page: List<Communication>, first: Boolean, hasMore: Boolean) {
        if (first) communications.clear()
        communications.addAll(page)
        // The caller's hasMore becomes InfiniteAdapter's shouldLoadMore flag on every page, first
        // or not.
        shouldLoadMore = hasMore
        notifyDataSetChanged()
    }

    private fun itemAt(position: Int): Communication {
        // With 2 featured items, positions 0 and 1 are featured and position 5 is
        // communications[3].
        return if (position < featured.size) featured[position] else communications[position - featured.size]
    }

    override fun getCount(): Int {
        return featured.size + communications.size
    }

    override fun getViewType(position: Int): Int {
        // Featured rows use the featured card whatever their communication type. Other rows fall
        // back to the media card for every type except training and quiz duel.
        if (position < featured.size) return TYPE_FEATURED
        return when (itemAt(position).communicationType()) {
            WallItemType.TRAINING -> TYPE_TRAINING
            WallItemType.QUIZ_DUEL -> TYPE_QUIZ_DUEL
            else -> TYPE_MEDIA
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val item: View = when (viewType) {
            TYPE_FEATURED -> HomeFeaturedView(context)
            TYPE_TRAINING -> WallTrainingItem(context)
            TYPE_QUIZ_DUEL -> WallQuizDuelItem(context)
            else -> WallVideoItem(context)
        }
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The margin is set on fresh layout params for each new card, giving the gap between cards
        // of every type.
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.wall_list_communication_padding)
        item.layoutParams = layoutParams
        return CommunicationViewHolder(item)
    }

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only communication holders are bound here; the loading holder and any other holder still
        // go to InfiniteAdapter's binding.
        if (holder is CommunicationViewHolder) holder.bind(itemAt(position))
        super.onBindViewHolder(holder, position)
    }

    /**
     * A tap opens the communication (the featured card opens it itself).
     */
    class CommunicationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var communication: Communication? = null

        init {
            if (itemView !is HomeFeaturedView) itemView.setOnClickListener(this)
        }

        fun bind(communication: Communication) {
            // The communication is kept for onClick. The card view is then cast to
            // WallItemInterface, so every card that onCreateView builds must implement it.
            this.communication = communication
            (itemView as WallItemInterface).bind(communication)
            // The media card serves images, links and articles too: only videos get the play logo.
            val view = itemView
            if (view is WallVideoItem) {
                view.playLogoView.visibility = if (communication.communicationType() == WallItemType.VIDEO) View.VISIBLE else View.GONE
            }
        }

        override fun onClick(v: View) {
            // A tap before the first bind does nothing, since communication is still null.
            communication?.let { NavigationUtils.showCommunications(v.context, it, 1) }
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_FEATURED = -1
        const val TYPE_TRAINING = -2
        const val TYPE_QUIZ_DUEL = -3
        const val TYPE_MEDIA = -4
    }
}
