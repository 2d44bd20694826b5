/*
 * Renders one theme of a recommendation quiz result: a styled title and description, a progress
 * bar and percentage driven by the theme's score, and a horizontal list of recommended trainings.
 * Callers build the view and then call configure with a StyleManager and the theme's raw map.
 * configure fills the text and progress widgets, then passes the map to
 * configureRecommendedTrainings, which looks up the training ids in the default Realm and either
 * hides the list or attaches an adapter.
 */
package com.cylelix.lom.trainingDetail.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.catalog.trainings.CatalogTrainingsAdapter
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import kotlinx.android.synthetic.main.view_recommendation_quiz_theme_item_view.view.*
import java.text.MessageFormat

class RecommendationQuizThemeItemView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the root attaches the layout's widgets to this LinearLayout, so the
     * synthetic view references used in configure work only after this block has run.
     */
    init {
        inflate(context, getLayout(), this)
    }

    fun configure(styleManager: StyleManager, theme: Map<String, Any?>) {
        // With nested scrolling turned off, the horizontal list does not take part in the nested
        // scrolling of an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recommendationQuizTrainingsRecyclerView, false)

        recommendationQuizItemTitle.styleWithParser(ValuesUtils.stringFromObject(theme["title"]), "sequence.recommendationQuiz.theme.title.text", styleManager)

        // The score drives both the bar, on a fixed 0 to 100 scale, and the percentage label, so a
        // score of 75 fills three quarters of the bar and shows "75%".
        val progressValue = ValuesUtils.integerFromObject(theme[SCORE_KEY])

        recommendationQuizItemProgress.max = 100
        recommendationQuizItemProgress.progress = progressValue

        val mastered = ValuesUtils.booleanFromObject(theme[MASTERED_KEY])
        val selectedProgressColor = styleManager.colorForKey("sequence.skillAssessment.skill.progress.selected")
        val unselectedTrackColor = styleManager.colorForKey("sequence.skillAssessment.skill.track.selected")

        recommendationQuizItemProgress.progressBackgroundColor = unselectedTrackColor
        recommendationQuizItemProgress.progressColor = selectedProgressColor

        recommendationQuizItemDescription.styleWithParser(ValuesUtils.stringFromObject(theme[TEXT_KEY]), "sequence.recommendationQuiz.theme.description.text", styleManager)
        // The integer pattern drops any fraction and applies the default locale's number
        // formatting before the literal percent sign.
        recommendationQuizItemScore.styleWithParser(MessageFormat.format("{0,number,integer}%", progressValue), "sequence.recommendationQuiz.theme.progress.text", styleManager)
        configureRecommendedTrainings(theme)
    }

    private fun configureRecommendedTrainings(theme: Map<String, Any?>) {

        recommendationQuizTrainingsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val itemSpace = resources.getDimensionPixelSize(R.dimen.multi_home_list_item_spacing)
        val itemDecorator = DividerItemDecorator(context, itemSpace, false, false)
        recommendationQuizTrainingsRecyclerView.addItemDecoration(itemDecorator)
        // The theme must hold its recommended ids as an ArchivableList of strings; a missing entry
        // makes this cast throw.
        val ids = theme[RECOMMENDED_TRAININGS_KEY] as ArchivableList<String>
        val realm  = RealmManager.sharedInstance().defaultRealm
        val trainings = Training.trainingsForUIDsRequest(ids, realm)
        // When no stored training matches the ids, the list is hidden rather than shown as an
        // empty strip.
        if (trainings.isEmpty()) {
            recommendationQuizTrainingsRecyclerView.visibility = View.GONE
        } else {
            recommendationQuizTrainingsRecyclerView.visibility = View.VISIBLE
            recommendationQuizTrainingsRecyclerView.adapter = CatalogTrainingsAdapter(trainings)
        }
    }

    private fun getLayout() = R.layout.view_recommendation_quiz_theme_item_view

    companion object {

        private const val TEXT_KEY = "text"
        private const val SCORE_KEY = "score"
        private const val MASTERED_KEY = "mastered"
        private const val RECOMMENDED_TRAININGS_KEY = "recommendedTrainings"
    }
}
