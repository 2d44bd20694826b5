/*
 * Shows a RecyclerView list mixing comments, reply summaries and "see more" rows, on top of
 * InfiniteAdapter's loading support. getViewType picks the row type from the class of each
 * element, onCreateView builds the matching item view and holder, and onBindViewHolder fills the
 * view and hands the model to the holder for click handling. setData replaces the list and redraws
 * all of it, while updateList computes a DiffUtil diff. Taps reply to a comment, open a summary's
 * replies or post SeePreviousCommentsEvent, and a long press on a comment opens its action menu.
 */
package com.cylelix.lom.comments

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.R
import com.cylelix.lom.comments.actions.CommentAction
import com.cylelix.lom.comments.actions.ReplyCommentAction
import com.cylelix.lom.comments.items.CommentItem
import com.cylelix.lom.comments.items.RepliesSummaryItem
import com.cylelix.lom.comments.items.SeeMoreItem
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.events.comments.SeePreviousCommentsEvent
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.LinkUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wall.WallAdapter
import com.cylelix.lom.wsTom.services.response.social.Comment
import org.greenrobot.eventbus.EventBus

class CommentsAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter: both setData and updateList copy the caller's list into it.
     */
    private var data: MutableList<Any> = mutableListOf()
    fun setData(comments: List<Any>) {
        data.clear()
        // toMutableList makes a copy, so later changes to the caller's list reach the adapter only
        // through another call.
        data = comments.toMutableList()
        notifyDataSetChanged()
    }

    fun updateList(newList: List<Any>) {
        // The callback holds this same data list, not a copy, so the diff must be computed before
        // data is cleared below; clearing first would make the old size 0 and report every row as
        // inserted.
        val cb: DiffUtil.Callback = MyDiffCallback(data, newList)
        val diffResult = DiffUtil.calculateDiff(cb)
        data.clear()
        data.addAll(newList)
        // Dispatch comes after data holds the new list, so rows rebound by the resulting
        // notifications read the new items. Example: old [c1, c2], new [c2, c3] with distinct
        // identifiers gives one removal (c1) and one insertion (c3), and c2 stays in place.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams: ViewGroup.LayoutParams
        val item: View
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_SEE_MORE -> {
                item = SeeMoreItem(parent.context)
                holder = SeeMoreViewHolder(item)
            }
            TYPE_REPLIES_SUMMARY -> {
                item = RepliesSummaryItem(parent.context)
                holder = RepliesSummaryViewHolder(item)
            }
            TYPE_COMMENT -> {
                item = CommentItem(parent.context)
                holder = CommentViewHolder(item)
            }
            else ->  {
                item = CommentItem(parent.context)
                holder = CommentViewHolder(item)
            }

        }
        // Rows fill the list's width and wrap their content's height.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.layoutParams = layoutParams
        return holder
    }

    /**
     * Payloads are not used: every bind redraws the whole row. The casts depend on getViewType
     * having chosen the type from the element at this same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val viewType = getItemViewType(position)
        when (viewType){
            TYPE_SEE_MORE -> (holder.itemView as SeeMoreItem).bind()
            TYPE_REPLIES_SUMMARY -> {
                val repliesSummary = data[position] as RepliesSummary
                (holder.itemView as RepliesSummaryItem).bind(repliesSummary)
                (holder as RepliesSummaryViewHolder).setData(repliesSummary)
            }
            TYPE_COMMENT -> {
                val comment = data[position] as Comment
                (holder.itemView as CommentItem).bind(comment)
                (holder as CommentViewHolder).setData(comment, position)
            }
        }

        return super.onBindViewHolder(holder, position)
    }

    /**
     * The loading row reuses WallAdapter's loading holder around a SearchLoadingView.
     */
    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallAdapter.LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getViewType(position: Int): Int {
        val item = data[position]
        return when(item) {
            is Comment -> TYPE_COMMENT
            is RepliesSummary -> TYPE_REPLIES_SUMMARY
            else -> TYPE_SEE_MORE
        }
    }

    class CommentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private lateinit var comment: Comment
        private var positionComment: Int = 0

        /**
         * Runs on every bind and replaces the listeners set by earlier binds. comment is assigned
         * before any listener is installed, so the lateinit field is set by the time a click can
         * arrive.
         */
        fun setData(comment: Comment, position: Int) {
            this.comment = comment
            this.positionComment = position
            val itemView = this.itemView as CommentItem
            val commentTextView = itemView.commentTextView
            // Links inside the comment text open in a custom tab, a tap elsewhere in the text
            // replies, and a long press opens the same menu as the row.
            LinkUtils.autoLink(commentTextView, object : LinkUtils.OnClickListener {
                override fun onLinkClicked(link: String) {
                    OpenUrlManager.sharedInstance().showInChromeCustomTabsIfAvailable(commentTextView.context, link, null, true, true, false)
                }

                override fun onClicked() {
                    reply(commentTextView)
                }
            }, View.OnLongClickListener { v -> showMenu(v)})
            // A tap outside the text also replies, so the whole row responds the same way.
            this.itemView.setOnClickListener() {
                reply(commentTextView)
            }
            this.itemView.setOnLongClickListener { view ->
                showMenu(view)
            }
        }

        private fun reply(v: View) {

            // Only a comment that is neither a parent, a sub-comment nor moderated can be replied
            // to; for any other, the tap does nothing.
            if (!comment.isParentComment && !comment.isSubComment && !comment.moderated) {
                val action: CommentAction = ReplyCommentAction()
                action.execute(v.context, comment, getPosition())
            }
        }

        /**
         * Returns false, leaving the long press unconsumed, when the view is null, the comment is
         * moderated or it has no actions.
         */
        private fun showMenu(v: View?): Boolean {
            if (v == null || comment.moderated) {
                return false
            }
            val actions: MutableList<String> = ArrayList()
            for (commentAction in comment.actionList()) {
                val label: String = commentAction.getLocalizable(comment).toUpperCase()
                actions.add(label)
            }
            if (actions.size == 0) return false
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(v.context, R.layout.view_spinner_dropdown_item, actions.toTypedArray())
            val builder: AlertDialog.Builder = AlertDialog.Builder(v.context)
            // Passing -1 preselects no item. `which` indexes a second call to actionList(), so the
            // menu relies on that list keeping the same order. Example: actions [A, B] with the
            // second row picked gives which = 1 and runs B.
            builder.setSingleChoiceItems(adapter, -1) { dialog, which ->
                dialog.dismiss()
                val action: CommentAction = comment.actionList().get(which)
                // Uses the current adapter position, not the position stored at bind time.
                action.execute(v.context, comment, adapterPosition)
            }
            val dialog = builder.create()
            dialog.show()
            return true
        }
    }

    /**
     * The click listener is set once in init, while the summary changes with each bind.
     */
    class RepliesSummaryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var repliesSummary: RepliesSummary? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun setData(repliesSummary: RepliesSummary) {
            this.repliesSummary = repliesSummary
        }
        override fun onClick(v: View) {
            // Before any bind repliesSummary is null and the tap is ignored; otherwise it opens
            // the replies of the summary's parent comment.
            repliesSummary?.let { NavigationUtils.showRepliesList(it.comment) }
        }

    }

    class SeeMoreViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The adapter does not load earlier comments itself; subscribers to this event do.
        EventBus.getDefault().post(SeePreviousCommentsEvent())
    }

}

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_COMMENT = -1
        const val TYPE_REPLIES_SUMMARY = -2
        const val TYPE_SEE_MORE = -3
    }

    /**
     * Inner class, so each instance is tied to its adapter.
     */
    inner class MyDiffCallback(private val oldComment: List<Any>, private val newComment: List<Any>): DiffUtil.Callback(){
        override fun getOldListSize(): Int {
            return oldComment.size
        }

        override fun getNewListSize(): Int {
            return newComment.size
        }

        /**
         * Comments match by identifier and summaries by their parent comment's identifier. Any
         * other pair is never the same, so on every updateList a "see more" row is removed and
         * inserted again, not kept.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldComment[oldItemPosition]
            val newItem = newComment[newItemPosition]

            if (oldItem is Comment && newItem is Comment) {
                return oldItem.identifier == newItem.identifier
            }
            if (oldItem is RepliesSummary && newItem is RepliesSummary){
                val oldComment = oldItem.comment
                val newComment = newItem.comment
                return oldComment.identifier == newComment.identifier
            }

            return false
        }

        /**
         * Unequal items always count as changed. Equal comments must also match in like and reply
         * counts, so a comment whose counts differ is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldComment[oldItemPosition]
            val newItem = newComment[newItemPosition]

            val areEqual = oldItem == newItem
            if (areEqual && oldItem is Comment && newItem is Comment) {
                return oldItem.numberOfLikes() == newItem.numberOfLikes()
                        && oldItem.numberOfComments() == newItem.numberOfComments()
            }

            return areEqual
        }

    }
}
