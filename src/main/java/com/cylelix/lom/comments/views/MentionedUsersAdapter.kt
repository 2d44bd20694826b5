/*
 * Feeds a RecyclerView with a mixed list of mention suggestions: user rows, description rows and
 * error rows. getItemViewType chooses the type from each element's runtime class.
 * onCreateViewHolder builds a MentionItem with a matching holder, and onBindViewHolder casts both
 * the element and the holder back to that type. Only user rows respond to taps, posting
 * SelectMentionedUserEvent on the default EventBus.
 */
package com.cylelix.lom.comments.views

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import butterknife.internal.DebouncingOnClickListener

import com.cylelix.lom.comments.items.MentionItem
import com.cylelix.lom.events.comments.mentions.SelectMentionedUserEvent
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionDescriptionType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionErrorType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser

import org.greenrobot.eventbus.EventBus

class MentionedUsersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Elements are untyped; their class alone decides how each row is drawn.
     */
    private var data: MutableList<Any> = ArrayList()

    /**
     * The adapter's own previous copy is cleared, then the new list is copied, so the caller's
     * list is never changed.
     */
    fun setData(data: MutableList<Any>) {
        this.data.clear()
        this.data = ArrayList(data)
        // Without a diff, every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val itemView = MentionItem(context)
        val viewHolder = when (viewType) {
            TYPE_MENTION_DESCRIPTION -> MentionDescriptionViewHolder(itemView)
            TYPE_MENTIONED_USER -> MentionViewHolder(itemView)
            else -> MentionErrorViewHolder(itemView)
        }
        // The MentionItem is created in code without a parent, so its row layout parameters are
        // set here: full width and content height.
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return viewHolder
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the same element, so the casts below match the holder
        // created for it; for example, a MentionUser at position 0 gives -1, which means
        // MentionViewHolder and bindWithMentionedUser.
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_MENTION_DESCRIPTION -> {
                val viewData = data[position] as MentionDescriptionType
                (holder.itemView as MentionItem).bindWithDescription(viewData)
                (holder as MentionDescriptionViewHolder).setData(viewData)
            }
            TYPE_MENTIONED_USER -> {
                val viewData = data[position] as MentionUser
                (holder.itemView as MentionItem).bindWithMentionedUser(viewData)
                (holder as MentionViewHolder).setData(viewData)
            }
            TYPE_MENTION_ERROR -> {
                val viewData = data[position] as MentionErrorType
                (holder.itemView as MentionItem).bindWithError(viewData)
                (holder as MentionErrorViewHolder).setData(viewData)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is neither a MentionUser nor a MentionDescriptionType becomes an error
        // row, and onBindViewHolder then casts it to MentionErrorType, which throws if it is some
        // other class.
        return when (data[position]) {
            is MentionUser -> TYPE_MENTIONED_USER
            is MentionDescriptionType -> TYPE_MENTION_DESCRIPTION
            else -> TYPE_MENTION_ERROR
        }
    }

    class MentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mentionUser: MentionUser

        fun setData(mentionUser: MentionUser) {
            this.mentionUser = mentionUser
            // Each bind installs a fresh listener that captures this call's user, so a recycled
            // row always posts the user it was last bound with, and the debouncing listener
            // ignores rapid repeat taps.
            itemView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    EventBus.getDefault().post(SelectMentionedUserEvent(mentionUser))
                }
            })
        }
    }

    class MentionErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mentionError: MentionErrorType

        fun setData(mentionError: MentionErrorType) {
            this.mentionError = mentionError
        }
    }

    class MentionDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mentionDescription: MentionDescriptionType

        fun setData(mentionDescription: MentionDescriptionType) {
            this.mentionDescription = mentionDescription
        }
    }

    companion object {
        /**
         * Each value is distinct, which is what lets onCreateViewHolder and onBindViewHolder pick
         * the right holder.
         */
        const val TYPE_MENTIONED_USER = -1
        const val TYPE_MENTION_DESCRIPTION = -2
        const val TYPE_MENTION_ERROR = -3
    }
}
