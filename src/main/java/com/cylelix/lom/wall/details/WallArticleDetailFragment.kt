/*
 * Shows one communication as an article, found again by its uid. The uid travels in the arguments
 * and is resolved into the communication field in onCreate. The later callbacks only act when that
 * lookup found an entity. onViewCreated fills the cover, title and text and wires the comments
 * button. Each onResume refreshes the comments label and starts tracking, and the next onPause
 * stops it.
 */
package com.cylelix.lom.wall.details

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.fragment_wall_article_detail.*

/**
 * A communication read as an article: its cover, title and text, and the way to its comments.
 * The reading time is tracked as a communication activity.
 */
class WallArticleDetailFragment : AbstractFragment() {

    private var communication: Communication? = null
    private val styleManager = StyleManager.sharedInstance()

    companion object {
        private const val ARG_COMMUNICATION_ID = "arg_communication_id"

        @JvmStatic
        fun newInstance(communication: Communication): WallArticleDetailFragment {
            return WallArticleDetailFragment().apply {
                // Only the uid goes into the arguments, so the entity is read again from the store
                // each time the fragment is created, including after the system recreates it.
                arguments = bundleOf(ARG_COMMUNICATION_ID to communication.uid)
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_wall_article_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the argument is missing or no Communication has that uid. The view then
        // keeps its inflated state, and no tracking happens.
        communication = EntitiesFactory.entityForUID("Communication", arguments?.getString(ARG_COMMUNICATION_ID)) as Communication?
    }

    override fun configureStyle() {
        view?.setBackgroundColor(styleManager.colorForKey("wall.communications.background.default"))
        articleImageView.configure(R.dimen.fresco_article_layout_left_right_banner_ratio, R.dimen.wall_list_communication_padding)
        articleCommentsButton.setBackgroundColor(styleManager.colorForKey("wall.comments.communication.button.background"))
        articleCommentsButton.style("wall.comments.communication.button.text")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no communication there is nothing to bind, so the cover, texts and click listener
        // are left unset.
        val message = communication ?: return
        val image = Communication.getImageCoverForCommunication(message)
        // A null or empty cover removes the image view entirely, so the title moves up instead of
        // leaving an empty banner.
        if (TextUtils.isEmpty(image)) {
            articleImageView.visibility = View.GONE
        } else {
            articleImageView.setCover(AssetsManager.sharedInstance(), image)
        }
        // Placeholders in the raw title and description are resolved first, then the result goes
        // through the styled parser under its style key.
        articleTitleView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(message.title), "wall.communications.title.text")
        articleContentView.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(Communication.getDescriptionForCommunication(message)), "wall.communications.description.text")
        articleCommentsButton.setOnClickListener { NavigationUtils.showCommentList(message) }
    }

    override fun onResume() {
        super.onResume()
        communication?.let {
            // Comments posted meanwhile have raised the count.
            articleCommentsButton.text = "wall.comment.seeComments.button".localized(hashMapOf("NUMBER" to it.repliesCount.toString()))
            // Each resume starts tracking for this uid and the matching onPause stops it, so only
            // the time the article is in the foreground is counted.
            ActivitiesTracker.startTracking(it.uid, TrackingData.Type.COMMUNICATION, it)
        }
    }

    override fun onPause() {
        communication?.let { ActivitiesTracker.stopTracking(it.uid, true, null) }
        // Tracking is stopped before the superclass pause runs.
        super.onPause()
    }
}
