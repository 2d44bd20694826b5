/*
 * Shows a training's completion percentage and up to three action buttons for badges, ranking and
 * toolboxes on the training detail screen. Callers call bind first: it stores the training, wires
 * the clicks, fills the progress and decides which buttons show. configureStyle applies colors,
 * tints and separators. updateToolboxesButton can later change the toolboxes button from a JSON
 * summary. The click handlers and the later updates all read the stored training, so
 * configureActions, updateToolboxesButton and any tap before bind throw on the uninitialized
 * lateinit field.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import com.google.gson.Gson
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.trainingDetail.summary.SummaryCoachingData
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_training_detail_actions.view.*
import org.json.JSONObject

class TrainingDetailActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only in bind, and read when a button is tapped, so each click uses the most recently
     * bound training.
     */
    private lateinit var training: Training

    init {
        inflate(context, R.layout.view_training_detail_actions, this)
    }

    fun bind(training: Training) {
        this.training = training

        // configureActions reads this.training, so the assignment above must come first.
        this.configureClicks()
        this.configureProgress(training)
        this.configureActions()
    }

    fun configureStyle(styleManager: StyleManager) {
        this.setBackgroundColor(styleManager.colorForKey("trainingDetail.tabs.background"))
        this.trainingDetailProgressBar.setProgressColor(styleManager.colorForKey("trainingDetail.tabs.progress.bar.progress"))
        this.trainingDetailProgressBar.setProgressBackgroundColor(styleManager.colorForKey("trainingDetail.tabs.progress.bar.background"))
        // A max of 100 matches the whole-number percentage that configureProgress passes to
        // setProgress.
        this.trainingDetailProgressBar.max = 100

        styleManager.configureTextView(this.trainingDetailProgressText, "trainingDetail.tabs.progress.text")
        this.trainingDetailProgressText.setTextColor(
                DrawableUtils.getEnabledDisabledColors(styleManager, "trainingDetail.tabs.progress.text", "trainingDetail.disabled.color")
        )

        // tintList commun aux pictos badges, classement et toolboxes (actif / désactivé)
        val pictoTintList = DrawableUtils.getEnabledDisabledColors(styleManager, "trainingDetail.tabs.picto", "trainingDetail.disabled.color")
        ImageViewCompat.setImageTintList(this.trainingDetailBadgesButton, pictoTintList)
        ImageViewCompat.setImageTintList(this.trainingDetailRankingButton, pictoTintList)
        ImageViewCompat.setImageTintList(this.trainingDetailToolboxesButton, pictoTintList)

        val separatorDrawable = GradientDrawable()
        // Only the width matters here. SHOW_DIVIDER_MIDDLE draws the divider between children and
        // skips children that are GONE, so hidden buttons leave no extra separator.
        separatorDrawable.setSize(resources.getDimensionPixelSize(R.dimen.training_detail_tabs_separator_width), 0)
        separatorDrawable.setColor(styleManager.colorForKey("trainingDetail.tabs.separator"))
        dividerDrawable = separatorDrawable
        showDividers = SHOW_DIVIDER_MIDDLE
    }

    private fun configureClicks() {
        this.trainingDetailBadgesButton.setOnClickListener {
            NavigationUtils.showBadgesForTraining(this.training, false)

            EventsTrackingManager.sharedInstance().trackView("TrainingDetailBadges")
        }

        this.trainingDetailRankingButton.setOnClickListener {
            NavigationUtils.showRankingForTraining(this.training)

            EventsTrackingManager.sharedInstance().trackView("TrainingDetailRanking")
        }

        this.trainingDetailToolboxesButton.setOnClickListener {
            NavigationUtils.showToolboxes(context, this.training)

            EventsTrackingManager.sharedInstance().trackView("Toolbox")
        }
    }

    fun configureProgress(training: Training) {
        // Progress is a fraction that is scaled and truncated: 0.456 becomes 45 and is shown as
        // "45%". An inaccessible training always shows 0, whatever its stored progress.
        val percentage = if (training.isAccessible()) (training.progress * 100).toInt() else 0

        this.trainingDetailProgressBar.setProgress(percentage)
        this.trainingDetailProgressText.text = "$percentage%"
        // Disabling the text makes it use the disabled color from the list set in configureStyle.
        this.trainingDetailProgressText.isEnabled = training.isAccessible()
        this.trainingDetailProgressBar.isEnabled = training.isAccessible()
    }

    fun configureActions() {
        // invité non connecté : pas de classement
        val guestEnabled = AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged()

        // Visibility and the enabled state are set separately. A badges or toolboxes button shows
        // only when its list is non-empty, and it can be visible but disabled when the training is
        // not accessible.
        this.trainingDetailBadgesButton.visibility = if (CollectionUtils.isEmpty(this.training.badges.list())) View.GONE else View.VISIBLE
        this.trainingDetailRankingButton.visibility = if (this.training.isRankingEnabled && !guestEnabled) View.VISIBLE else View.GONE
        this.trainingDetailToolboxesButton.visibility = if (CollectionUtils.isEmpty(this.training.coachingToolboxes(RealmManager.sharedInstance().defaultRealm))) View.GONE else View.VISIBLE

        val isAccessible = this.training.isAccessible()
        this.trainingDetailBadgesButton.isEnabled = isAccessible
        this.trainingDetailRankingButton.isEnabled = isAccessible
        this.trainingDetailToolboxesButton.isEnabled = isAccessible
    }

    fun updateToolboxesButton(jsonData: JSONObject) {
        this.trainingDetailToolboxesButton.isEnabled = this.training.isAccessible()

        val gson = Gson()
        // jsonData must hold a "coachings" array. If it does not, the !! throws a
        // NullPointerException.
        val coachingsSummaryData = gson.fromJson(jsonData.optJSONArray("coachings")!!.toString(), Array<SummaryCoachingData>::class.java)

        // The first entry whose type matches "toolbox" in any case shows the button and stops the
        // loop. If no entry matches, including an empty array, the button is hidden, replacing
        // what configureActions set.
        for (coachingSummaryData in coachingsSummaryData) {
            if ("toolbox".equals(coachingSummaryData.type, ignoreCase = true)) {
                this.trainingDetailToolboxesButton.visibility = View.VISIBLE
                return
            }
        }
        this.trainingDetailToolboxesButton.visibility = View.GONE
    }

}
