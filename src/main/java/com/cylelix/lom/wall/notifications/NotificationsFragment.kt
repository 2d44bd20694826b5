/*
 * Lists the social notifications page by page. onViewCreated wires the adapter and the swipe
 * refresh, then calls onRefresh, which loads from offset 0. Scrolling to the loading row calls
 * onLoadMore, which loads from the current count. Each page goes to the adapter's setPage, which
 * replaces the list for offset 0 and appends otherwise. Every request is handed to
 * manageObservable. Opening a notification sends the read flag and fetches its comment in
 * parallel.
 */
package com.cylelix.lom.wall.notifications

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_notifications.*

/**
 * The learner's social notifications (likes, replies, mentions), newest first. Opening one marks
 * it read and shows the comment thread it is about.
 */
class NotificationsFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    // The click callback sends both the notification and its position, so the row can be redrawn
    // once the server confirms it is read.
    private val adapter = NotificationsAdapter { notification, position -> openNotification(notification, position) }
    private val styleManager = StyleManager.sharedInstance()

    companion object {
        // Page size sent to the server, so a refresh reads items 0 to 19 and the next page starts
        // at 20.
        private const val NOTIFICATIONS_LIMIT = 20

        @JvmStatic
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_notifications
    }

    override fun configureStyle() {
        view?.setBackgroundColor(styleManager.colorForKey("search.background"))
        notificationsSwipeRefresh.setColorSchemeColors(styleManager.colorForKey("pullToRefresh.arrow"))
        notificationsNoData.configure(R.drawable.ic_alert_push, localized("wall.notifications.noResults"), null, null, null, styleManager.colorForKey("emptyState.picto"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notificationsRecyclerView.layoutManager = LinearLayoutManager(context)
        notificationsRecyclerView.adapter = adapter
        adapter.setOnLoadMoreListener(this)
        notificationsSwipeRefresh.setOnRefreshListener(this)
        // The first load starts as soon as the view exists, with the spinner shown by onRefresh.
        onRefresh()
    }

    override fun onRefresh() {
        notificationsSwipeRefresh.isRefreshing = true
        loadNotifications(0)
    }

    override fun onLoadMore() {
        // The offset is the number of items already loaded; after two pages that is 40, so the
        // server returns items 40 to 59.
        loadNotifications(adapter.count)
    }

    private fun loadNotifications(offset: Int) {
        // offset 0 tells setPage to replace the list. The onNext handler returns early when the
        // synthetic view is gone, so a late answer after the view is destroyed touches nothing.
        // The empty state is shown only when no item has been loaded at all. On error the loaded
        // list stays as it was and only the spinner stops.
        manageObservable(Social.getNotificationsList(offset, NOTIFICATIONS_LIMIT)
                .subscribeBy(
                        onNext = {
                            if (notificationsRecyclerView == null) return@subscribeBy
                            adapter.setPage(it.response.items, offset == 0, it.response.totalCount)
                            notificationsSwipeRefresh.isRefreshing = false
                            notificationsNoData.visibility = if (adapter.count == 0) View.VISIBLE else View.GONE
                        },
                        onError = {
                            LogUtils.e("getNotificationsList ON ERROR : ${it.message}")
                            AlertsUtils.networkError()
                            notificationsSwipeRefresh?.isRefreshing = false
                        }
                ))
    }

    private fun openNotification(notification: Notification, position: Int) {
        // Only unread notifications are sent to the server. The local flag and the row change only
        // after the server accepts the change, and a failure is only logged.
        if (!notification.read) {
            manageObservable(Social.setNotificationAsRead(notification.uid, hashMapOf<String, Any>("read" to true))
                    .subscribeBy(
                            onNext = {
                                notification.read = true
                                adapter.notifyItemChanged(position)
                            },
                            onError = {
                                LogUtils.e("setNotificationAsRead ON ERROR : ${it.message}")
                            }
                    ))
        }
        // A notification with no subject opens nothing, though the read request above has already
        // gone out.
        val commentId = notification.subjectId ?: return
        // The comment is fetched without waiting for the read request, and its reply thread is
        // opened once it arrives.
        manageObservable(Social.getComment(commentId)
                .subscribeBy(
                        onNext = {
                            NavigationUtils.showRepliesList(it.response, false, true)
                        },
                        onError = {
                            LogUtils.e("getComment ON ERROR : ${it.message}")
                            AlertsUtils.networkError()
                        }
                ))
    }
}
