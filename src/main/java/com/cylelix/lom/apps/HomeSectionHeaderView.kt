/*
 * A header row for one app section: init inflates its layout once, and bind shows the title on a
 * single ellipsized, all-caps line styled from "apps.section.text".
 */
package com.cylelix.lom.apps

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import kotlinx.android.synthetic.main.view_header_app_section.view.*

class HomeSectionHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_header_app_section, this)
    }

    // The text setup runs on every bind, so a recycled header is restyled before it gets its new
    // title.
    fun bind(title: String) {
        headerAppSectionTextView.ellipsize = TextUtils.TruncateAt.END
        headerAppSectionTextView.maxLines = 1
        headerAppSectionTextView.setLineSpacing(0f, 1f)
        headerAppSectionTextView.isAllCaps = true
        headerAppSectionTextView.style("apps.section.text")
        headerAppSectionTextView.text = title
    }
}
