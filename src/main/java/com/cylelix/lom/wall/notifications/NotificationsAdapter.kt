/*
 * Keeps the loaded notifications in one list. setPage either replaces the list or appends to it,
 * then sets InfiniteAdapter's shouldLoadMore flag, which decides whether a loading row follows.
 * Clicks go through the holder's current position to the callback given by the fragment.
 */
package com.cylelix.lom.wall.notifications

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wall.WallAdapter
import com.cylelix.lom.wall.notifications.items.NotificationItem
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification

/**
 * The social notifications loaded so far; a loading row follows while more can be loaded.
 */
class NotificationsAdapter(private val onNotificationClicked: (Notification, Int) -> Unit) : InfiniteAdapter<RecyclerView.ViewHolder>() {

    private val notifications = mutableListOf<Notification>()

    fun setPage(page: List<Notification>, first: Boolean, totalCount: Int) {
        // A first page, meaning a refresh, drops everything loaded before; later pages append.
        if (first) notifications.clear()
        notifications.addAll(page)
        // With totalCount 45 and pages of 20, the flag is true after 40 items and false after 45.
        // An empty page also stops loading, even if the total claims more.
        shouldLoadMore = notifications.size < totalCount && page.isNotEmpty()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return notifications.size
    }

    override fun getViewType(position: Int): Int {
        // Every data row has the same type; the loading row's type comes from InfiniteAdapter.
        return TYPE_NOTIFICATION
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = NotificationItem(parent.context)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return NotificationViewHolder(item)
    }

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallAdapter.LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NotificationViewHolder) {
            (holder.itemView as NotificationItem).bind(notifications[position])
        }
        // The superclass call runs for every holder, including the loading row, after a data row
        // has been bound.
        super.onBindViewHolder(holder, position)
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is read at click time, so it matches the current list. NO_POSITION
            // while the layout is pending is ignored.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) onNotificationClicked(notifications[position], position)
        }
    }

    companion object {
        const val TYPE_NOTIFICATION = -1
    }
}
