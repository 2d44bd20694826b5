/*
 * Shows a stored recommendation quiz result inside a scroll container: a header with a title and
 * the result's date, an optional global evaluation block, and one RecommendationQuizThemeItemView
 * per theme. configureWithResult is the only entry point. It keeps the sequence and unpacks the
 * sequence's previousResult map into the evaluation, themes and raw-data fields. configureView
 * then refreshes the date, the evaluation and the theme list, in that order, from those fields.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.trainingDetail.items.RecommendationQuizThemeItemView
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_recommendation_quiz_details.view.*
import java.text.SimpleDateFormat
import java.util.Date

class RecommendationQuizDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null, defStyleAttr: Int = 0)
    : NestedScrollView(context, attrs, defStyleAttr) {

    init {
        inflate(context, getLayout(), this)
    }

    /**
     * Set by configureWithResult. refreshDate reads it, so a refresh before that call fails on the
     * uninitialized lateinit.
     */
    private lateinit var sequence: SequenceRecommendationQuiz
    private var evaluation: Map<String, Any?>? = null
    private var themesData: List<Map<String, Any?>> = listOf()
    private var previousData: Map<String, Any?> = mapOf()

    private fun configureStyle(styleManager: StyleManager) {
        resultTitle.style("sequence.recommendationQuiz.header.results.primary.text", styleManager)
        resultDate.style("sequence.recommendationQuiz.header.results.secondary.text", styleManager)
    }

    fun configureWithResult(sequence: SequenceRecommendationQuiz) {
        this.sequence = sequence

        val styleManager = StyleManager.styleManagerForSequence(sequence)
        configureStyle(styleManager)

        // previousResult must be a non-null ArchivableMap holding the keys listed in the companion
        // object; otherwise these casts throw.
        val previousResult = sequence.previousResult as ArchivableMap<*>
        extractResultData(previousResult as Map<String, Any?>)
        configureView(styleManager)
    }

    private fun extractResultData(resultData: Map<String, Any?>) {
        // The evaluation may be absent, which leaves null, and refreshGlobalEvaluation treats that
        // like an empty map. The themes entry must be present as a list of maps.
        this.evaluation = resultData[EVALUATION_KEY] as ArchivableMap<*>? as Map<String, Any?>?
        this.themesData = resultData[THEMES_KEY] as List<Map<String, Any?>>
        this.previousData = resultData
    }

    private fun configureView(styleManager: StyleManager) {
        refreshDate()
        refreshGlobalEvaluation(evaluation, styleManager)
        refreshThemes(styleManager)
    }

    private fun refreshDate() {
        resultTitle.text = if (sequence.isMultipleLaunchesEnabled) "recommendationQuiz.result.multiple".localized() else "recommendationQuiz.result.single".localized()
        // Formatting uses the device's default locale and time zone, so month names and the day
        // shown follow the device settings.
        val dateFormat = SimpleDateFormat("dd MMMM yyyy")
        // the timestamp is stored in seconds
        val date = (previousData[TIMESTAMP_KEY] as Number).toLong() * 1000
        resultDate.text = dateFormat.format(Date(date))
    }

    private fun refreshGlobalEvaluation(evaluation: Map<String, Any?>?, styleManager: StyleManager) {
        // A null or empty evaluation hides both header text views; otherwise both are filled and
        // shown together.
        if (evaluation == null  || evaluation.isEmpty()) {
            resultThemeTitle.visibility = View.GONE
            resultThemeText.visibility = View.GONE
        } else {
            resultThemeTitle.styleWithParser(ValuesUtils.stringFromObject(evaluation["title"]), "sequence.recommendationQuiz.header.title.text", styleManager)
            resultThemeText.styleWithParser(ValuesUtils.stringFromObject(evaluation["text"]), "sequence.recommendationQuiz.header.description.text", styleManager)
            resultThemeTitle.visibility = View.VISIBLE
            resultThemeText.visibility = View.VISIBLE
        }
    }

    private fun refreshThemes(styleManager: StyleManager) {
        // Clearing first stops repeated configuration from stacking duplicate theme rows. Rows are
        // then added in the order of themesData.
        themesLayout.removeAllViews()
        themesData.forEach { 
            val themeView = RecommendationQuizThemeItemView(context)
            themeView.configure(styleManager, it)
            themesLayout.addView(themeView)
        }
    }

    private fun getLayout() = R.layout.view_recommendation_quiz_details

    companion object {

        private const val EVALUATION_KEY = "evaluation"
        private const val THEMES_KEY = "themes"
        private const val TIMESTAMP_KEY = "timestamp"
    }
}
