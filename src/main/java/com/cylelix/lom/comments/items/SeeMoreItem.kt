/*
 * Shows a centred text row with the localized see-previous label in the replies text style.
 * Construction sets only gravity and padding, so bind() must be called before the row has any text
 * or style.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style

/**
 * Row above the loaded comments that loads the previous ones (its holder handles the click).
 */
class SeeMoreItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        // The comment's top padding dimension is used for both top and bottom, so the vertical
        // padding is equal.
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun bind() {
        text = "wall.comment.seePrevious.button".localized()
        style("wall.comments.items.replies.text")
    }
}
