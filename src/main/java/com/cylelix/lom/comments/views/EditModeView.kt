/*
 * Bar shown while a comment is being edited, with a localized label and a close button.
 * configureView runs in init and again on every attach to a window, so each attach reapplies the
 * icon, tint, click listener, text and style from the shared StyleManager. The close action is
 * handled by EditModeClickListener.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager

import kotlinx.android.synthetic.main.view_comments_edit_mode.view.*

class EditModeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()

    init {
        View.inflate(context, R.layout.view_comments_edit_mode, this)
        configureView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // setOnClickListener replaces rather than adds, so repeated calls here never stack
        // listeners.
        configureView()
    }

    private fun configureView() {
        val iconColor = styleManager.colorForKey("wall.comments.input.icon")
        closeEditModeButton.setImageResource(R.drawable.ic_clear)
        DrawableUtils.tintImageDrawable(closeEditModeButton, iconColor)
        closeEditModeButton.setOnClickListener(EditModeClickListener)
        editModeTextView.text = "wall.comment.input.edit".localized()
        editModeTextView.style("wall.comments.input.edit.text")
    }
}
