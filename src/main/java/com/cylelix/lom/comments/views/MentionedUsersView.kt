/*
 * Shows a list of mention entries above a comment row, fed by a view model shared across the
 * hosting activity. Construction inflates the layout, styles the recycler view with a divider and
 * background colour, then subscribes to the model's mentionedUsers, so each emission replaces the
 * adapter's data. setMentionHelp swaps in a single help entry until the model emits again.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.comments.MentionUserViewModel
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionDescriptionType

import kotlinx.android.synthetic.main.view_mentioned_users.view.recyclerView

class MentionedUsersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private var adapter = MentionedUsersAdapter()
    private lateinit var model: MentionUserViewModel

    init {
        inflate(context, R.layout.view_mentioned_users, this)
        this.orientation = VERTICAL
        // The recycler view is set up before the view model so the adapter is attached before the
        // observer can push data into it.
        configureRecyclerView()
        configureViewModel()
        setBackgroundColor(Color.TRANSPARENT)
        gravity = Gravity.BOTTOM
        // Top padding keeps the list clear of the comment row it is shown above
        setPadding(0, resources.getDimensionPixelSize(R.dimen.wall_comment_avatar_size)
                + resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
                + resources.getDimensionPixelSize(R.dimen.wall_comment_bottom_padding), 0, 0)
    }

    private fun configureRecyclerView() {
        recyclerView.layoutManager = NoAnimationLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        val size = resources.getDimensionPixelSize(R.dimen.wall_comment_mention_divider_height)
        val padding = resources.getDimensionPixelSize(R.dimen.wall_comment_mention_divider_horizontal_padding)
        // The divider is a square of the divider height filled with the style's separator colour,
        // inset horizontally by the same padding on both sides.
        val shapeDrawable = GradientDrawable().apply {
            StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.list.separator").also { this.setColor(it) }
            setSize(size, size)
        }
        val drawable = InsetDrawable(shapeDrawable, padding, 0, padding, 0)
        recyclerView.addItemDecoration(DividerItemDecorator(context, drawable, 0,
                false,
                false))
        recyclerView.setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.list.background"))
    }

    private fun configureViewModel() {
        // The context must be a MultiMainActivity or the cast throws; the model is
        // activity-scoped, so other views in that activity get the same instance.
        model = ViewModelProviders.of(context as MultiMainActivity).get(MentionUserViewModel::class.java)
        model.mentionedUsers.observe(context as MultiMainActivity, object: Observer<ArrayList<Any>> {
            override fun onChanged(list: ArrayList<Any>?) {
                // Each emitted list replaces the adapter's whole content, including any help entry
                // shown before.
                adapter.setData(list as ArrayList<Any>)
            }
        })
    }

    /**
     * Shows only the HELP description item; the next mentionedUsers emission overwrites it.
     */
    fun setMentionHelp() {
        adapter.setData(arrayListOf<Any>(MentionDescriptionType.HELP))
    }
}
