/*
 * Shows a paged list of comments, oldest at the top, for either a top-level communication or one
 * comment's reply thread, and lets the user post, edit, delete, react to and follow them. The mode
 * is fixed in onCreate by which argument the factory put in the bundle: a communication uid
 * selects top-level mode, and otherwise the parcelled comment selects thread mode. Loading starts
 * with a count request (activity counters or the comment summary) that points offset at the last
 * page. Each page is then fetched backwards and prepended to commentsList, which
 * updateAdapterContent turns into adapter rows. User actions arrive as EventBus events between
 * onStart and onStop, and each one sends a Social request whose callbacks update commentsList, the
 * adapter and analytics.
 */
package com.cylelix.lom.comments

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.events.comments.NewCommentEvent
import com.cylelix.lom.events.comments.PostReactionCommentEvent
import com.cylelix.lom.events.comments.SeePreviousCommentsEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.services.response.social.Attachments
import com.cylelix.lom.wsTom.services.response.social.Author
import com.cylelix.lom.wsTom.services.response.social.Comment
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_comments.*
import kotlinx.android.synthetic.main.view_comment_input.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max
import kotlin.math.min

/**
 * Also acts as the pull-to-refresh listener and as the adapter's load-more listener, so both
 * gestures call back into this fragment's paging methods.
 */
class CommentsFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    /**
     * Holds the rows built by processComments or processSubComments: Comment items, RepliesSummary
     * items and the showMore marker string.
     */
    private var adapter = CommentsAdapter()
    /**
     * Comments loaded so far, oldest first; pages are inserted at index 0 and newly posted
     * comments are appended at the end.
     */
    private var commentsList: MutableList<Comment> = arrayListOf()
    /**
     * Start index of the next older page to fetch; it moves backwards toward 0 as pages arrive.
     */
    private var offset = 0
    /**
     * Size of the next page; it is recomputed after each page so the last request asks only for
     * what remains.
     */
    private var limit = COMMENTS_LIMIT
    private var communication: Communication? = null
    private var comment: Comment? = null
    /**
     * True while older items remain on the server; it makes the builders put the showMore marker
     * above the loaded comments.
     */
    private var loadMore = false
    /**
     * Guards loadFirstPage so that recreating the view (for example on return from the back stack)
     * keeps the already loaded list instead of refetching.
     */
    private var firstLaunch = true
    /**
     * Local follow state shown by the menu icon and sent as "notifies"; it starts true until the
     * status request answers.
     */
    private var followed = true
    /**
     * Consumed once in onViewCreated to open the keyboard; it is then cleared so later view
     * recreations do not reopen it.
     */
    private var showKeyboard = false
    private var comeFromNotification = false

    /**
     * Marker row placed before the loaded items when loadMore is true; it is compared by value, so
     * the same string instance is reused.
     */
    private val showMore = "showMore"
    private val styleManager = StyleManager.sharedInstance()
    private val currentLearner = Learner.currentLearner()
    private val realmManager = RealmManager.sharedInstance()

    companion object {
        private const val COMMENTS_LIMIT = 20
        private const val ARG_COMMUNICATION_ID = "arg_communication_id"
        private const val ARG_COMMENT = "arg_comment"
        private const val ARG_COMMENT_ID = "arg_comment_id"
        private const val ARG_SHOW_KEYBOARD = "arg_show_keyboard"
        private const val ARG_COME_FROM_NOTIFICATION = "arg_come_from_notification"

        // Top-level mode: only the uid goes into the bundle, and onCreate resolves it back to a
        // Communication through EntitiesFactory.
        fun newInstance(communication: Communication): CommentsFragment {
            return CommentsFragment().apply {
                arguments = bundleOf(ARG_COMMUNICATION_ID to communication.uid)
            }
        }

        // Thread mode: the whole comment is parcelled, together with the flags that open the
        // keyboard and show the "see communication" button.
        fun newInstance(comment: Comment, showKeyboard: Boolean, comeFromNotification: Boolean): CommentsFragment {
            return CommentsFragment().apply {
                arguments = bundleOf(ARG_COMMENT to comment, ARG_SHOW_KEYBOARD to showKeyboard, ARG_COME_FROM_NOTIFICATION to comeFromNotification)
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_comments
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Exactly one mode is set from the bundle; the rest of the class uses comment!! whenever
        // communication is null, so one of them must be present.
        arguments?.let {
            val communicationUid = it.getString(ARG_COMMUNICATION_ID)
            if (communicationUid != null) {
                // The entity returned for the uid is cast to Communication, so a uid that resolves
                // to another type would throw here.
                communication = EntitiesFactory.entityForUID("Communication", communicationUid) as Communication
            } else {
                comment = it.getParcelable(ARG_COMMENT)
                showKeyboard = it.getBoolean(ARG_SHOW_KEYBOARD)
                comeFromNotification = it.getBoolean(ARG_COME_FROM_NOTIFICATION)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecyclerView()
        // Only the first view creation loads data; after that, onResume rebuilds rows from the
        // retained commentsList.
        if (firstLaunch) loadFirstPage()
        firstLaunch = false
        if (showKeyboard) {
            // The 300 ms delay lets the view finish layout before focus is requested and the soft
            // keyboard is shown.
            view.postDelayed({
                inputView.requestFocus()
                UIUtils.showSoftkeyboard(inputView)
                showKeyboard = false
            }, 300)
        }
        // Tracks thread screens and top-level screens under separate view names, chosen by which
        // mode onCreate set.
        if (communication == null)
            EventsTrackingManager.sharedInstance().trackView("ThreadComments")
        else
            EventsTrackingManager.sharedInstance().trackView("TopLevelComments")
        configureSeeCommunicationTextView()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the @Subscribe handlers below only
        // receive events while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        if (communication != null) {
            if (!firstLaunch) {
                // Rebuilds the top-level rows from commentsList, so changes made while paused
                // (such as deleted flags) are applied on return.
                adapter.updateList(processComments(commentsList))
            }
            // Gives the input view the activity id used for mentions; in thread mode it is the
            // parent comment's socialActivityId.
            getCommentsInputView().sendSocialActivityIdToMentions(communication!!.socialActivityId)
        } else {
            getCommentsInputView().sendSocialActivityIdToMentions(comment!!.socialActivityId)
        }
        // Marks the opened comment as the parent while this screen is in the foreground; onPause
        // clears the flag again.
        comment?.isParentComment = true
    }

    override fun onPause() {
        comment?.isParentComment = false
        super.onPause()
    }


    override fun onStop() {
        // Unregisters before hiding the keyboard, so no event handler can run against a view that
        // is being stopped.
        EventBus.getDefault().unregister(this)
        UIUtils.hideSoftKeyboard(inputView)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_comments, menu)
        DrawableUtils.tintAllMenuIcons(menu, 0)

        // In thread mode the follow status is queried by the comment's own identifier, not by its
        // socialActivityId.
        val socialActivityId = communication?.socialActivityId ?: comment!!.identifier
        // The icon is set once the server answers; until then it keeps the inflated default.
        // activity?.invalidateOptionsMenu() in muteOrUnmuteCommunication's error path rebuilds the
        // menu and so asks for the status again.
        manageObservable(Social.getCommunicationNotifyStatus(socialActivityId).subscribeBy (
                onNext = {
                    LogUtils.i("getCommunicationNotifyStatus ON NEXT : ${it.response.notifies}")
                    followed = it.response.notifies
                    updateMenuOption(menu.findItem(R.id.action_follow))
                },
                onError = {
                    LogUtils.e("getCommunicationNotifyStatus ON ERROR : ${it.message}")
                }
        ))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_follow -> {
                // The state flips before the request and is what muteOrUnmuteCommunication sends
                // as "notifies".
                followed = !followed
                val socialActivityId = communication?.socialActivityId ?: comment!!.identifier
                muteOrUnmuteCommunication(socialActivityId)
                EventsTrackingManager.sharedInstance().trackEvent(if (followed) "CommunicationFollowed" else "CommunicationUnfollowed", "Social", null, false)
                updateMenuOption(item)
            }
        }
        // Returning the superclass result lets other handlers also see the follow item.
        return super.onOptionsItemSelected(item)
    }

    private fun updateMenuOption(item: MenuItem) {
        // The status callback can arrive after the fragment is detached; without this check
        // requireContext() would throw.
        if (context == null) return
        item.icon = ContextCompat.getDrawable(requireContext(), if (followed) R.drawable.ic_alert_push else R.drawable.ic_alert_push_disabled)
        DrawableUtils.tintMenuIcon(item, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
    }

    //Methods
    override fun configureStyle() {
        // Full background view
        val colorForKey = styleManager.colorForKey("search.background")
        view?.setBackgroundColor(colorForKey)

        // No data view
        noDataView.configure(
                R.drawable.ic_wall_comment,
                localized("wall.comment.noResults"),
                null,
                null,
                null,
                StyleManager.sharedInstance().colorForKey("emptyState.picto")
        )

        // Swipe refresh control
        val distanceToTrigger = (300 * resources.displayMetrics.density).toInt()
        swipeRefreshLayout.setDistanceToTriggerSync(distanceToTrigger)
    }

    private fun configureSeeCommunicationTextView() {
        seeCommunicationButton.setBackgroundColor(styleManager.colorForKey("wall.comments.communication.button.background"))
        seeCommunicationButton.style("wall.comments.communication.button.text")
        seeCommunicationButton.text = upperCased(localized("wall.comment.seeCommunication.button"))
        // Hidden by default; it only becomes visible in thread mode opened from a notification,
        // and only once the parent communication exists in Realm.
        seeCommunicationButton.visibility = View.GONE

        comment?.let {
            if (comeFromNotification) {
                // This local var shadows the communication field; the click listener below
                // captures it by reference, so it sees the value found after the refresh.
                var communication =
                        Communication.getCommunicationBySocialActivityId(realmManager.getDefaultRealm(), it.socialActivityId)
                if (communication == null) {
                    // When the communication is not cached, it is refreshed from the server and
                    // then looked up in the default Realm again; the button appears only if that
                    // second lookup succeeds.
                    manageObservable(Wall.refreshCommunication(it.socialActivityId)
                            .subscribeBy(
                                    onNext = { jsonObject ->
                                        LogUtils.i("refreshCommunication ON ERROR : $jsonObject")
                                        communication = Communication.getCommunicationBySocialActivityId(realmManager.getDefaultRealm(), it.socialActivityId)
                                        if (communication != null) {
                                            seeCommunicationButton.visibility = View.VISIBLE
                                        }
                                    },
                                    onError = {
                                        LogUtils.e("refreshCommunication ON ERROR : ${it.message}")
                                    }
                            ))
                } else {
                    seeCommunicationButton.visibility = View.VISIBLE
                }

                seeCommunicationButton.setOnClickListener {
                    // Uses the local communication, which can still be null if the refresh has not
                    // finished or failed.
                    NavigationUtils.showCommunications(requireContext(), communication, 4)
                }
            }
        }
    }

    private fun configureRecyclerView() {
        // Uses a linear layout manager without item animations, so the full list replacements in
        // updateAdapterContent redraw without animating.
        recyclerView.layoutManager = NoAnimationLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        val colorForKey = StyleManager.sharedInstance().colorForKey("pullToRefresh.arrow")
        swipeRefreshLayout.setColorSchemeColors(colorForKey)
        swipeRefreshLayout.setOnRefreshListener(this)

        val itemDecorationNumberOfPixel = resources.getDimensionPixelSize(R.dimen.header_list_divider_height)
        val itemDecorationPaddingLeftRightNumberOfPixel = resources.getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding)
        // Builds the separator as a solid square of the divider height, then insets it
        // horizontally so lines stop short of both edges.
        val color = GradientDrawable()
        color.setColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.separator"))
        color.setSize(itemDecorationNumberOfPixel, itemDecorationNumberOfPixel)
        val itemDecoration: Drawable = InsetDrawable(color, itemDecorationPaddingLeftRightNumberOfPixel, 0,  itemDecorationPaddingLeftRightNumberOfPixel, 0)
        val subCommentOffset = resources.getDimensionPixelSize(R.dimen.wall_sub_comment_offset)
        recyclerView.addItemDecoration(CommentsItemDecorator(
                context,
                itemDecoration,
                0,
                false,
                false,
                communication != null,
                subCommentOffset))
        // Only onLoadMore in top-level mode acts on this listener; thread mode pages through
        // SeePreviousCommentsEvent instead.
        adapter.setOnLoadMoreListener(this)
    }

    private fun updateRecyclerViewVisibility() {
        // The synthetic views are null once the view is destroyed, and this method runs from
        // network callbacks, so it returns early then.
        if (recyclerView == null) return
        if (noDataView == null) return

        if (adapter.count == 0) {
            noDataView.visibility = View.VISIBLE
        } else {
            noDataView.visibility = View.GONE
        }
    }

    /**
     * Top-level mode only, because it reads communication!!. Example: with loadMore true and
     * comments [A with a last replier, B deleted, C], the result is [showMore, A,
     * RepliesSummary(A), C].
     */
    private fun processComments(commentsList: List<Comment>): List<Any> {
        val resultList = arrayListOf<Any>()
        if (loadMore) {
            resultList.add(showMore)
        }
        commentsList.forEach {
            if (it.deleted) return@forEach
            // Copies the communication's activity id onto every comment, so that later actions on
            // a row can reach it from the comment alone.
            it.socialActivityId = communication!!.socialActivityId
            resultList.add(it)
            // Moderated comments and comments without a last replier get no summary row.
            if (!it.moderated && it.lastReplier != null ) {
                val communicationReplies = it.repliersCount
                val lastReplierName = it.lastReplier!!
                val summaryView = RepliesSummary(communicationReplies, lastReplierName, it)
                resultList.add(summaryView)
            }
        }
        return resultList
    }

    /**
     * Thread layout: the parent comment is always row 0, the showMore marker (if any) comes next,
     * then the replies. This is why other code refreshes the parent with notifyItemChanged(0).
     */
    private fun processSubComments(comment: Comment, subCommentsList: List<Comment>): List<Any> {
        val resultList = arrayListOf<Any>()
        resultList.add(comment)
        if (loadMore) {
            resultList.add(showMore)
        }
        subCommentsList.forEach {
            // Flags every reply as a sub-comment each time the rows are built, including replies
            // that were appended locally.
            it.isSubComment = true
            resultList.add(it)
        }
        return resultList
    }

    /**
     * The single place where rows are rebuilt from commentsList; it also stops the refresh spinner
     * and toggles the empty-state view.
     */
    internal fun updateAdapterContent() {
        if (communication != null) {
            val items = processComments(commentsList)
            adapter.updateList(items)
        } else if (comment != null){
            val items = processSubComments(comment!!, commentsList)
            adapter.updateList(items)
        }
        // Safe-call because this can run from callbacks after the view is destroyed.
        swipeRefreshLayout?.isRefreshing = false
        updateRecyclerViewVisibility()
    }

    private fun loadFirstPage() {
        // Clears loaded data and restores the page size, because earlier paging may have shrunk
        // limit (for example to 5). offset is not reset here; the count callback sets it.
        commentsList.clear()
        // Disables the adapter's load-more for the duration of the reload.
        adapter.shouldLoadMore = false
        limit = COMMENTS_LIMIT
        swipeRefreshLayout.isRefreshing = true
        if (communication != null) {
            // Top-level mode first asks for the comment count, and thread mode first asks for the
            // summary; both then fetch the last page.
            updateCommentNumber(communication!!)
        } else if (comment != null) {
            retrieveSummaryComment()
        }
    }

    private fun editComment(comment: Comment, newMessage: String, position: Int) {
        // Without a revision no request is sent, so the edit is silently dropped.
        val revision = comment.revision ?: return
        // Sends the revision together with the unchanged attachments, so that only the message
        // text changes on the server.
        val parameterMap = hashMapOf<String, Any>("revision" to revision,
                "message" to newMessage,
                "attachments" to comment.attachments)

        manageObservable(Social.editComment(comment.identifier, parameterMap)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("editCommentWS ON NEXT : $it")
                            comment.message = newMessage
                            adapter.notifyItemChanged(position)
                            EventsTrackingManager.sharedInstance().trackEvent("CommentEdited", "Social", null, false)
                        },
                        onError = {
                            LogUtils.e("editCommentWS ON ERROR : ${it.message}")
                        }
                ))
    }


    private fun deleteComment(comment: Comment) {
        manageObservable(Social.deleteComment(comment.identifier)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("deleteComment ON NEXT : $it")
                            EventsTrackingManager.sharedInstance().trackEvent("CommentDeleted", "Social", null, false)
                            commentsList.remove(comment)
                            AlertsUtils.alertInfo(localized("wall.comment.deleted"))
                            if (this.comment != null && comment.identifier == this.comment!!.identifier) {
                                this.comment!!.deleted = true
                                NavigationUtils.goBack()
                            } else {
                                updateAdapterContent()
                                if (this.comment != null) {
                                    // In thread mode row 0 is the parent, so refreshing it updates
                                    // its reply count and summary after a reply was removed.
                                    adapter.notifyItemChanged(0)
                                }
                            }
                        },
                        onError = {
                            LogUtils.e("deleteComment ON ERROR : ${it.message}")
                        }
                ))
    }

    /**
     * Fetches the server's latest copy and merges it before editing, so the edit is sent with the
     * current revision rather than a stale one.
     */
    private fun retrieveComment(comment: Comment, newMessage: String, position: Int) {
        manageObservable(Social.getComment(comment.identifier)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("callGetCommentWS ON NEXT : $it")
                            editComment(Comment.mergeComments(comment, it.response), newMessage, position)
                        },
                        onError = {
                            LogUtils.e("callGetCommentWS ON ERROR : ${it.message}")
                        }
                ))
    }

    private fun retrieveSummaryComment() {
        // The summary fills in the parent's reply count, which fixes where reply paging starts. An
        // error stops the spinner and shows a network alert.
        manageObservable(Social.getSummaryComment(comment!!.identifier)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("getSummaryComment ON NEXT : ${it.response}")
                            Comment.mergeSummaryComments(comment!!, it.response)

                            // start from the last page of replies
                            offset = max(0, comment!!.numberOfComments() - COMMENTS_LIMIT)
                            retrieveSubComments(comment!!)
                        },
                        onError = {
                            LogUtils.e("getSummaryComment ON ERROR : ${it.message}")
                            AlertsUtils.networkError()
                            swipeRefreshLayout?.isRefreshing = false
                        },
                        onComplete = {
                            LogUtils.i("getSummaryComment ON COMPLETE")
                        }
                ))
    }

    internal fun retrieveComments() {
        // Returns without a request if the view is already gone, so no callback touches destroyed
        // views.
        if (swipeRefreshLayout == null) return

        communication?.let {
            manageObservable(Social.commentsList(it.socialActivityId, offset, limit)
                    .subscribeBy(
                            onNext = {
                                LogUtils.i("retrieveComments ON NEXT : offset : $offset response items size : ${it.response.totalCount}")
                                commentsList.addAll(0, it.response.items)
                                loadMore = offset > 0
                                updateAdapterContent()
                                offset = max(0, offset - it.response.items.size)
                                limit = min(it.response.totalCount - commentsList.size, COMMENTS_LIMIT)
                            },
                            onError = {
                                LogUtils.e("retrieveComments ON ERROR : ${it.message}")
                                it.printStackTrace()
                                AlertsUtils.networkError()
                                swipeRefreshLayout?.isRefreshing = false
                            }
                    ))
        }
    }

    private fun retrieveSubComments(comment: Comment) {
        // Thread counterpart of retrieveComments with the same backward paging arithmetic. A
        // failure here only logs the error; the spinner is not stopped.
        if (swipeRefreshLayout == null) return

        manageObservable(Social.repliesCommentList(comment.identifier, offset, limit)
                .doOnSubscribe {
                    LogUtils.i("retrieveSubComments ON SUBSCRIBE")
                }
                .doFinally {
                    LogUtils.i("retrieveSubComments ON FINALLY")
                }
                .subscribeBy(
                        onNext = {
                            LogUtils.i("retrieveSubComments ON NEXT : adapterList.size : ${adapter.count} response items size : ${it.response.totalCount}")
                            commentsList.addAll(0, it.response.items)
                            loadMore = offset > 0
                            updateAdapterContent()
                            adapter.notifyItemChanged(0)
                            offset = max(0, offset - it.response.items.size)
                            limit = min(it.response.totalCount - commentsList.size, COMMENTS_LIMIT)
                        },
                        onError = {
                            LogUtils.e("retrieveSubComments ON ERROR : ${it.message}")
                        }
                ))
    }

    private fun postComment(message: String, mediaData: MediaData?) {
        // Sends zero or one attachment, depending on whether media was chosen.
        val attachmentsList = arrayListOf<Attachments>()
        mediaData?.let {
            val attachment = mediaData.createAttachment()
            attachmentsList.add(attachment)
        }

        val communicationUid = communication!!.socialActivityId

        val parameterMap = hashMapOf<String, Any>("message" to message,
                "attachments" to attachmentsList)

        manageObservable(Social.newComment(communicationUid, parameterMap)
                .doFinally {
                    updateAdapterContent()
                    recyclerView.smoothScrollToPosition(adapter.count)
                }
                .subscribeBy(
                        onNext = {
                            LogUtils.i("postComment ON NEXT : $it")
                            val author = Author(currentLearner.uid,
                                    currentLearner.avatarImage,
                                    currentLearner.firstname,
                                    currentLearner.lastname,
                                    currentLearner.login,
                                    currentLearner.email)
                            val newComment = Comment(it.response.uid,
                                    message,
                                    attachmentsList,
                                    null,
                                    author,
                                    false,
                                    0,
                                    null,
                                    "",
                                    null,
                                    null,
                                    false)
                            commentsList.add(newComment)

                            communication?.let {
                                // Increments the stored reply count in a Realm transaction. A
                                // managed object is changed directly; for an unmanaged copy, the
                                // managed row with the same uid is looked up and changed instead.
                                RealmManager.sharedInstance().getDefaultRealm().executeTransaction { realm ->
                                    if (it.isManaged) {
                                        it.repliesCount += 1
                                    } else {
                                        val CommunicationInRealm = realm.where(Communication.REALM_CLASS).equalTo("uid", it.uid).findFirst()
                                        CommunicationInRealm?.let {
                                            it.repliesCount += 1
                                        }
                                    }
                                }
                            }
                            analyticsForComment(message, attachmentsList)
                        },
                        onError = {
                            LogUtils.e("postComment ON ERROR : ${it.message}")
                        }
                ))
    }

    /**
     * Records a text event for text without attachments, and a link event when the first
     * attachment is text/html; anything else, such as blank text with an image, records nothing.
     */
    internal fun analyticsForComment(message: String, attachmentsList: List<Attachments>) {
        if (message.isNotBlank() && attachmentsList.isEmpty()) {
            EventsTrackingManager.sharedInstance().trackEvent("CommentWithTextCreated", "Social", null, false)
        } else if (attachmentsList.firstOrNull()?.contentType == "text/html") {
            EventsTrackingManager.sharedInstance().trackEvent("CommentWithLinkCreated", "Social", null, false)
        }
    }

    /**
     * Same flow as postComment, but the reply goes to the parent comment and is built with the
     * last constructor flag set to true.
     */
    private fun postReplyComment(message: String, mediaData: MediaData?, comment: Comment) {
        val attachmentsList = arrayListOf<Attachments>()
        mediaData?.let {
            val attachment = mediaData.createAttachment()
            attachmentsList.add(attachment)
        }

        val parameterMap = hashMapOf<String, Any>("message" to message,
                "attachments" to attachmentsList)

        manageObservable(Social.newReplyComment(comment.identifier, parameterMap)
                .doFinally {
                    updateAdapterContent()
                    recyclerView.smoothScrollToPosition(adapter.count)
                }
                .subscribeBy(
                        onNext = {
                            LogUtils.i("postReplyComment ON NEXT : $it")
                            val author = Author(currentLearner.uid,
                                    currentLearner.avatarImage,
                                    currentLearner.firstname,
                                    currentLearner.lastname,
                                    currentLearner.login,
                                    currentLearner.email)
                            val newComment = Comment(it.response.uid,
                                    message,
                                    attachmentsList,
                                    null,
                                    author,
                                    false,
                                    0,
                                    null,
                                    "",
                                    null,
                                    null,
                                    true)
                            commentsList.add(newComment)
                            this.comment?.addReplyToComment(newComment.author)
                            adapter.notifyItemChanged(0)
                            EventsTrackingManager.sharedInstance().trackEvent("CommentReplied", "Social", null, false)
                        },
                        onError = {
                            LogUtils.e("postReplyComment ON ERROR : ${it.message}")
                        }
                ))
    }

    /**
     * Only logs the outcome; the comment object is not changed here, whether the request succeeds
     * or fails.
     */
    private fun postNewReaction(comment: Comment, reactionType: String) {
        val parameterMap = hashMapOf<String, Any>("reactionType" to reactionType)
        manageObservable(Social.postReaction(comment.identifier, parameterMap)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("postNewReaction $reactionType ON NEXT : $it")
                        },
                        onError = {
                            LogUtils.e("postNewReaction ON ERROR : ${it.message}")
                        }
                ))
    }

    private fun removeReaction(comment: Comment, reactionType: String) {
        manageObservable(Social.removeReaction(comment.identifier, reactionType)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("removeReaction $reactionType ON NEXT : $it")
                        },
                        onError = {
                            LogUtils.e("removeReaction ON ERROR : ${it.message}")
                        }
                ))
    }

    /**
     * Counter request that starts top-level loading; its callback sets offset to the last page and
     * then calls retrieveComments. An error stops the spinner and shows a network alert.
     */
    private fun updateCommentNumber(communication: Communication) {
        if (swipeRefreshLayout == null) return
        val socialActivityId = communication.socialActivityId

        manageObservable(Social.getActivityCounters(socialActivityId)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("updateCommentNumber ON NEXT : $it")
                            // start from the last page of comments
                            offset = max(0, it.response.commentsCount - COMMENTS_LIMIT)
                            retrieveComments()
                        },
                        onError = {
                            LogUtils.e("updateCommentNumber ON ERROR : ${it.message}")
                            it.printStackTrace()
                            AlertsUtils.networkError()
                            swipeRefreshLayout?.isRefreshing = false
                        }
                ))
    }

    private fun muteOrUnmuteCommunication(subjectIdentifier: String) {
        if (swipeRefreshLayout == null) return

        // Sends the already flipped followed value; on failure it is flipped back and the menu is
        // rebuilt, so the icon matches the server again.
        val parameterMap = hashMapOf<String, Any>("notifies" to followed)
        manageObservable(Social.muteCommunication(subjectIdentifier, parameterMap)
                .subscribeBy(
                        onNext = {
                            LogUtils.i("muteCommunication ON NEXT : $it")
                            if (followed) {
                                AlertsUtils.alertInfo(localized("wall.notification.enabled"))
                            } else {
                                AlertsUtils.alertInfo(localized("wall.notification.disabled"))
                            }
                        },
                        onError = {
                            LogUtils.e("muteCommunication ON ERROR : ${it.message}")
                            followed = !followed
                            AlertsUtils.networkError()
                            activity?.invalidateOptionsMenu()
                        }
                ))
    }

    override fun onRefresh() {
        loadFirstPage()
        // Leaving edit mode is delayed 500 ms so the keyboard can hide first.
        if (commentInputView.editionModeActivated()) {
            UIUtils.hideSoftKeyboard(inputView)
            inputView.postDelayed({
                commentInputView.removeEditMode()
            }, 500)
        }
    }

    /**
     * Top-level mode only; the 1 s delay postpones the next backward page after the adapter asks
     * for more.
     */
    override fun onLoadMore() {
        communication?.let {
            recyclerView.postDelayed({
                retrieveComments()
            }, 1000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditCommentEvent) {
        // A null newMessage means editing has just started: the edited row is scrolled into view
        // and the input gets focus. A non-null message means the edit is being submitted.
        if (event.newMessage == null) {
            recyclerView.postDelayed({
                recyclerView.smoothScrollToPosition(event.position)
                inputView.requestFocus()
                UIUtils.showSoftkeyboard(inputView)
            }, 300)
        } else {
            retrieveComment(event.comment, event.newMessage!!, event.position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteCommentEvent) {
        deleteComment(event.comment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewCommentEvent) {
        // Events without a message are ignored. Whether the post is a top-level comment or a reply
        // depends only on whether this screen holds a parent comment.
        event.message?.let {
            if (comment == null) {
                postComment(it, event.mediaData)
            } else {
                postReplyComment(it, event.mediaData, comment!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PostReactionCommentEvent) {
        // Like acts as a toggle: if the user already liked the comment, the like is removed. Every
        // other reaction type is always posted.
        if (event.reactionType == "Like" && event.comment.hasSelfLiked()) {
            removeReaction(event.comment, event.reactionType)
        } else {
            postNewReaction(event.comment, event.reactionType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SeePreviousCommentsEvent) {
        swipeRefreshLayout.isRefreshing = true
        if (commentInputView.editionModeActivated()) {
            UIUtils.hideSoftKeyboard(inputView)
            inputView.postDelayed({
                commentInputView.removeEditMode()
            }, 500)
        }
        // Cleared before the next older page is requested; that page's onNext sets it again from
        // the offset it used.
        loadMore = false
        if (communication == null) {
            retrieveSubComments(comment!!)
        } else {
            retrieveComments()
        }
    }

    /**
     * Exposes the input view that onResume configures for mentions.
     */
    fun getCommentsInputView(): CommentsInputView {
        return commentInputView
    }

}
