/*
 * Renders a link preview card with an image, a title and a description. Fixed styling is applied
 * once in init: text styles, square corners and a bordered content view. bind then fills the
 * content for each item, and hides the title or description when it is missing.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.configurationManager.StyleManager

import kotlinx.android.synthetic.main.view_link_preview.view.*

class LinkPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val assetsManager = AssetsManager.sharedInstance()

    init {
        View.inflate(context, R.layout.view_link_preview, this)
        configureStyle()
    }

    private fun configureStyle() {
        titleTextView.style("wall.comments.items.link.title.text")
        descriptionTextView.style("wall.comments.items.link.description.text")
        itemContentView.setCornerRadius(0)
        // The border is shown with a width of 1 and a colour from the style key.
        itemContentView.showBorder(true)
        itemContentView.configureBorder(1, StyleManager.sharedInstance().colorForKey("wall.comments.items.link.border"))
    }

    fun bind(media: MediaData) {
        // bind requires a LinkMediaData; the cast throws ClassCastException for any other
        // MediaData subtype.
        val linkMedia = media as LinkMediaData
        // The image view is configured on every bind before the new URL is requested, so a reused
        // view has its image settings reset before loading.
        imageView.configure(1f,
            R.drawable.ic_no_image,
            StyleManager.sharedInstance().colorForKey(
                "training.image.picto",
            ),
            StyleManager.sharedInstance().colorForKey(
                "training.image.background",
            ),
        )
        val imageURL = linkMedia.imageURL
        assetsManager.setImageFromFileFresco(imageURL, imageView)

        // Visibility is set in both branches so a view rebound from a titled link to an untitled
        // one does not keep the old state; only null hides the title, and an empty string is still
        // shown.
        if (linkMedia.title == null) {
            titleTextView.visibility = GONE
        } else {
            titleTextView.visibility = VISIBLE
            titleTextView.styleWithParser(linkMedia.title, "wall.comments.items.link.title.text")
        }
        if (linkMedia.description == null) {
            descriptionTextView.visibility = GONE
        } else {
            descriptionTextView.visibility = VISIBLE
            descriptionTextView.styleWithParser(linkMedia.description, "wall.comments.items.link.description.text")
        }
        // This runs after the description text is set, so the ellipsizing applies to the new
        // content.
        descriptionTextView.setMaxLinesToEllipsize()
    }
}
