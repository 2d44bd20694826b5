package com.cylelix.lom.apps

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Section headers of the apps grid take a whole row; items one column each.
 */
class SectionSpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int =
        if (recyclerView.adapter?.getItemViewType(position) == AppsAdapter.TYPE_HEADER) {
            (recyclerView.layoutManager as GridLayoutManager).spanCount
        } else {
            1
        }
}
