/*
 * Converts between a server Attachments and a link with its page preview. createMedia reads one
 * from an attachment, createAttachment writes it back with the text/html content type, and
 * createView builds a LinkPreviewView bound to it.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.ViewGroup

import com.cylelix.lom.comments.views.LinkPreviewView
import com.cylelix.lom.wsTom.services.response.social.Attachments

/**
 * A link attached to a comment, with the preview the server read from the page.
 */
class LinkMediaData(val url: String, val title: String?, val description: String?, val imageURL: String?) : MediaData() {

    companion object {
        private const val CONTENT_TYPE = "text/html"

        fun createMedia(attachment: Attachments): LinkMediaData {
            // A missing url becomes the empty string, so url is never null, while title,
            // description and thumbnail stay nullable.
            return LinkMediaData(attachment.url ?: "", attachment.title, attachment.description, attachment.thumbnail)
        }
    }

    override fun createAttachment(): Attachments {
        return Attachments(CONTENT_TYPE, url, title, description, imageURL)
    }

    override fun createView(context: Context): ViewGroup {
        return LinkPreviewView(context).apply { bind(this@LinkMediaData) }
    }
}
