/*
 * Base type for media attached to a comment, with companion helpers keyed on an attachment's
 * content type. Attachments whose content type is "text/html" become LinkMediaData, and clicking
 * one opens its URL through OpenUrlManager with the link's url and title. Every other content type
 * yields no media and no click action. Subclasses convert themselves back into an Attachments and
 * build their own view.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.ViewGroup

import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.wsTom.services.response.social.Attachments

abstract class MediaData {
    companion object {
        fun createMediaFromAttachment(attachment: Attachments): MediaData? {
            when (attachment.contentType) {
                "text/html" -> {
                    return LinkMediaData.createMedia(attachment)
                }
                "video/mpeg" -> {
                    return null //TODO change this
                }
                "image/png" -> {
                    return null //TODO change this
                }
            }
            return null
        }

        fun generateClickAction(context: Context, attachment: Attachments) {

            when (attachment.contentType) {
                "text/html" -> {
                    val linkMedia = LinkMediaData.createMedia(attachment)
                    OpenUrlManager.sharedInstance().showInChromeCustomTabsIfAvailable(context, linkMedia.url, linkMedia.title, true, true, false)
                }
                "video/mpeg" -> {
                    //do nothing
                }
                "image/png" -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Implementations produce the Attachments form of this media, the reverse direction of
     * createMediaFromAttachment.
     */
    abstract fun createAttachment(): Attachments

    abstract fun createView(context: Context): ViewGroup
}
