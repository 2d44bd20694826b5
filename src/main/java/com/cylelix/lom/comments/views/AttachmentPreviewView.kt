/*
 * Shows one media attachment above the comment input and lets the user dismiss it. Construction
 * inflates the layout, wires the close button and applies colours from the shared StyleManager.
 * addMedia then swaps in the view that the media builds for itself. The close button empties the
 * frame, posts a ClosePreviewViewEvent on the default EventBus and records an analytics event.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.events.comments.ClosePreviewViewEvent
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager

import kotlinx.android.synthetic.main.view_attachments_preview.view.*

import org.greenrobot.eventbus.EventBus

class AttachmentPreviewView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_attachments_preview, this)
        // This must run after inflate, because closeButton only exists once the layout is
        // inflated.
        configureView()
        this.setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.preview.background"))
        DrawableUtils.tintImageDrawable(this.closeButton, StyleManager.sharedInstance().colorForKey("wall.comments.input.preview.icon"))
    }

    fun addMedia(media: MediaData?) {
        if (media == null) return
        // A null media or a null created view leaves the current content in place; otherwise the
        // old child is removed first, so the frame holds at most one view.
        media.createView(this.context)?.let {
            containerFrame.removeAllViews()
            containerFrame.addView(it)
        }
    }

    private fun configureView() {
        closeButton.setOnClickListener {
            containerFrame.removeAllViews()
            EventBus.getDefault().post(ClosePreviewViewEvent())
            EventsTrackingManager.sharedInstance().trackEvent("CommentLinkPreviewDeleted", "Social", null, false)
        }
    }

}
