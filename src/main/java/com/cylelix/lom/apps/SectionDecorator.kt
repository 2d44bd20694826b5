/*
 * Draws a thin separator strip above every section header in the apps list except the header at
 * adapter position 0. getItemOffsets reserves HEIGHT pixels above those headers, and onDraw paints
 * the divider color into that gap. Both methods use the same eligibility test and the same HEIGHT,
 * so the strip fills exactly the reserved space.
 */
package com.cylelix.lom.apps

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.utils.configurationManager.StyleManager

class SectionDecorator : RecyclerView.ItemDecoration() {

    private val divider: ColorDrawable

    var left: Int = 0
    var right: Int = 0

    init {
        divider = ColorDrawable(StyleManager.sharedInstance().colorForKey("apps.separator"))
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The bounds are recomputed on each draw, so later padding or size changes of the list are
        // picked up.
        left = parent.left + parent.paddingLeft
        right = parent.right - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            if (isEligibleToDecoration(holder)) {
                drawDecoration(child, canvas)
            }
        }
    }

    private fun drawDecoration(child: View, c: Canvas) {
        // The strip ends at the header's top edge. For example, with child.top at 100 and HEIGHT
        // 2, it covers y 98 to 100, which is the gap added in getItemOffsets.
        val bottom = child.top
        val top = bottom - HEIGHT
        divider.setBounds(left, top, right, bottom)
        divider.draw(c)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view)
        if (isEligibleToDecoration(holder)) {
            outRect.top += HEIGHT
        }
    }

    private fun isEligibleToDecoration(holder: RecyclerView.ViewHolder): Boolean {
        return holder is AppsAdapter.SectionHeaderViewHolder && holder.adapterPosition != 0
    }

    companion object {
        private const val HEIGHT = 2
    }
}
