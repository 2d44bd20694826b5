/*
 * Reserves space for the dividers of a comment list in getItemOffsets and draws them in onDraw.
 * Both use the same two helpers, so the space and the drawing always agree. hasDividerBelow puts a
 * divider under a row unless the next row is a replies summary; under the last row it depends only
 * on showLastDivider. isReply marks the rows that are indented by subCommentOffset.
 */
package com.cylelix.lom.comments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Dividers between the rows of a comment list. A comment and the replies summary below it form
 * one block, so no divider separates them. In a reply thread (not top level) the replies under the
 * parent comment are indented by subCommentOffset, and so are their dividers.
 */
class CommentsItemDecorator(context: Context?,
                            private val divider: Drawable,
                            private val startOffset: Int,
                            private val showFirstDivider: Boolean,
                            private val showLastDivider: Boolean,
                            private val isTopLevel: Boolean,
                            private val subCommentOffset: Int) : RecyclerView.ItemDecoration() {

    private fun isReply(parent: RecyclerView, position: Int): Boolean {
        // Replies exist only in a thread that is not top level. There, position 0 is the parent
        // comment and every later TYPE_COMMENT row counts as a reply. A null adapter gives false.
        return !isTopLevel && position > 0 && parent.adapter?.getItemViewType(position) == CommentsAdapter.TYPE_COMMENT
    }

    private fun hasDividerBelow(parent: RecyclerView, position: Int, itemCount: Int): Boolean {
        // The last row has no next row to check, so the flag decides. itemCount comes from state,
        // so it counts adapter items, not only the children that are attached.
        if (position == itemCount - 1) return showLastDivider
        return parent.adapter?.getItemViewType(position + 1) != CommentsAdapter.TYPE_REPLIES_SUMMARY
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Only the first row gets top space, and onDraw draws the first divider into it.
        if (position == 0 && showFirstDivider) outRect.top = divider.intrinsicHeight
        if (hasDividerBelow(parent, position, state.itemCount)) outRect.bottom = divider.intrinsicHeight
        if (isReply(parent, position)) outRect.left = subCommentOffset
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            // child.left already includes the reply indent set in getItemOffsets, so reply
            // dividers start at the indented edge. Dividers of other rows start startOffset to the
            // right of the row's left edge.
            val left = if (isReply(parent, position)) child.left else child.left + startOffset
            if (position == 0 && showFirstDivider) {
                divider.setBounds(left, child.top - divider.intrinsicHeight, child.right, child.top)
                divider.draw(canvas)
            }
            if (hasDividerBelow(parent, position, state.itemCount)) {
                divider.setBounds(left, child.bottom, child.right, child.bottom + divider.intrinsicHeight)
                divider.draw(canvas)
            }
        }
    }
}
