/*
 * Shows a training's publisher row, forum button and description in a vertical LinearLayout
 * inflated from its own layout. bind stores the training and then sets up the publisher,
 * description, actions and clicks in that order. configureStyle is separate from bind: it applies
 * StyleManager keys, tints the forum icon and sets localized labels. The description starts fully
 * expanded with its "see more" button hidden, and showButtonAndCollapse later measures it,
 * collapses it to three lines and shows the button only when the text overflows. Because training
 * is lateinit, bind must run before any configure method or click handler reads it.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.OneShotPreDrawListener
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.ExpandableTextView
import kotlinx.android.synthetic.main.view_training_detail_information.view.*

class TrainingDetailInformationView: LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    // Read by every configure method and by the click lambdas, so reading it before bind throws
    // UninitializedPropertyAccessException.
    private lateinit var training: Training
    private var styleManager: StyleManager? = null

    // Runs in each secondary constructor after super, and inflating into this attaches the
    // children that the synthetic view properties look up.
    init {
        View.inflate(context, R.layout.view_training_detail_information, this)
        this.orientation = VERTICAL
    }


    // The click handlers are installed last and read training only when clicked, so calling bind
    // again with a new training also changes what they act on.
    fun bind(training: Training) {
        this.training = training
        configurePublisher()
        configureDescription()
        configureActions()
        configureClicks()
    }

    // Uses color state lists so that the icon and text follow the button's isEnabled state, which
    // configureActions sets.
    fun configureStyle(styleManager: StyleManager) {
        this.styleManager = styleManager

        styleManager.configureTextView(this.findViewById(R.id.trainingDetailDiscourseButton), "trainingDetail.header.actions.default.text")
        val enabledDisabledColors = DrawableUtils.getEnabledDisabledColors(styleManager, "trainingDetail.header.actions.default.picto", "trainingDetail.header.actions.disabled.picto")
        val enabledDisabledTextColors = DrawableUtils.getEnabledDisabledColors(styleManager, "trainingDetail.header.actions.default.text", "trainingDetail.header.actions.disabled.text")
        val discourseDrawable: Drawable? = DrawableUtils.getVectorDrawableCompat(context, R.drawable.ic_training_discourse)
        // If the vector drawable is null, the button gets no start icon and keeps its text color.
        discourseDrawable?.apply {
            DrawableCompat.setTintList(this, enabledDisabledColors)
        }
        trainingDetailDiscourseButton.setTextColor(enabledDisabledTextColors)
        // Relative bounds place the icon on the start side, which is the right side in
        // right-to-left layouts.
        trainingDetailDiscourseButton.setCompoundDrawablesRelativeWithIntrinsicBounds(discourseDrawable, null, null, null)
        trainingDetailDiscourseButton.text = "TrainingDetailViewController.forumButton.title".localized()

        styleManager.configureTextView(this.findViewById(R.id.trainingDetailPublisherCaption), "trainingDetail.publisher.caption.text")
        styleManager.configureTextView(this.findViewById(R.id.trainingDetailPublisherName), "trainingDetail.publisher.name.text")
        trainingDetailPublisherCaption.text = "TrainingDetailViewController.publisher.caption".localized()

        styleManager.configureTextView(this.findViewById(R.id.trainingDetailDescription), "trainingDetail.description.text")
        styleManager.configureTextView(this.findViewById(R.id.trainingDetailDescriptionButton), "trainingDetail.description.more.text")
    }

    private fun configureClicks() {
        trainingDetailPublisherLayout.setOnClickListener {
            // configurePublisher hides this layout when the publisher is null, so this handler
            // only runs for a training that has a publisher.
            NavigationUtils.showPublisher(training.getPublisher())
            EventsTrackingManager.sharedInstance().trackEvent("PublisherDetailFromTraining", "Navigation", CollectionUtils.orderedMapFromPairs("publisher", training.publisher.uid), false)
        }

        // open the training forum in the in-app browser
        trainingDetailDiscourseButton.setOnClickListener {
            // The URL is built at click time for the current learner, and a null or empty URL
            // makes the click do nothing.
            val url = training.getForumUrl(Learner.currentLearner())
            if (!url.isNullOrEmpty() && context != null)
                NavigationUtils.showUrlInAppBrowser(context, url, null, true, true, false)
        }

        trainingDetailDescriptionButton.setOnClickListener {
            // Switches the description between collapsed and expanded. The listener added in
            // showButtonAndCollapse keeps the button label in step with that state.
            findViewById<ExpandableTextView>(R.id.trainingDetailDescription).toggle()
        }
    }


    private fun configureActions() {
        // configure the trainingDetailDiscourseButton to display the discourse button
        trainingDetailDiscourseButton.visibility = if(training.isForumEnabled) View.VISIBLE else View.GONE
        trainingDetailDiscourseButton.isEnabled = training.isAccessible
    }

    fun configurePublisher() {
        val publisher = training.publisher
        if (publisher == null) {
            trainingDetailPublisherLayout.visibility = View.GONE
        } else {
            trainingDetailPublisherName.text = "> " + publisher.name
            trainingDetailPublisherLayout.visibility = View.VISIBLE

        }
    }

    // Hides the whole information layout if the raw description is empty or the parsed text has
    // only newlines, so a description of "\n\n" becomes "" and the layout is hidden.
    fun configureDescription() {
        trainingDetailDescription.styleWithParser(training.trainingDescription.trim(), "trainingDetail.description.text")

        // Clears any earlier collapse so that a later showButtonAndCollapse measures the full
        // number of lines.
        trainingDetailDescription.maxLines = Int.MAX_VALUE

        // hide "see more" button
        trainingDetailDescriptionButton.visibility = View.GONE

        // Hide description if it is empty
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(training.trainingDescription) || TextUtils.isEmpty(trainingDetailDescription.text.toString().replace("\n", "")),
                trainingDetailInformationLayout)
    }

    companion object {
        /**
         * Number of lines shown while collapsed, and the line count at or below which no button is
         * needed.
         */
        private const val DESCRIPTION_MAX_LINES = 3
    }

    // The listener runs once, just before the next draw and after layout, when lineCount is valid.
    // For example, 5 lines shows the button and collapses to 3, while 3 lines keeps the button
    // hidden.
    fun showButtonAndCollapse() {
        OneShotPreDrawListener.add(findViewById(R.id.trainingDetailDescription)) {
            if (trainingDetailDescription != null) {
                // Save the number of lines
                val numberOfLintes = trainingDetailDescription.lineCount

                // Show "see more" button if needed (if lines of description > 3)
                UIUtils.hideViewsOnCondition(numberOfLintes <= DESCRIPTION_MAX_LINES,
                        trainingDetailDescriptionButton)

                // Collapse description
                trainingDetailDescription.maxLines = DESCRIPTION_MAX_LINES
            }
        }

        // Set "see more" text
        trainingDetailDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
        // Labels the button "see less" while the text is expanded and "see more" while it is
        // collapsed.
        trainingDetailDescription.addOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(view: ExpandableTextView) {
                trainingDetailDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeLess.button".localized()
            }

            override fun onCollapse(view: ExpandableTextView) {
                trainingDetailDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
            }
        })
    }
}
