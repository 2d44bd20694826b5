/*
 * Shows the closing card of a recommendation quiz sequence: a title, a description and a button
 * whose tap posts a CompletedRecommendationQuizEvent on the default EventBus. configureStyle
 * styles the title and button, and configure fills in their text, both looking views up by id in
 * the layout from getLayoutResource. The sequence, trainingLanguage and styleManager used here are
 * inherited from CardEndView.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.configurationManager.StyleManager

import org.greenrobot.eventbus.EventBus
import com.cylelix.lom.events.CompletedRecommendationQuizEvent

class CardEndRecommendationQuizView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardEndView(context, attrs, defStyleAttr) {
    override fun configureStyle(styleManager: StyleManager) {
        super.configureStyle(styleManager)
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        styleManager.configureTextView(titleTextView, "sequence.challenge.end.title.text", "title")
        val button = findViewById<Button>(R.id.backButton)
        styleManager.configureButton(button, "sequence.challenge.end.button")
    }

    override fun configure() {
        super.configure()
        val button = findViewById<Button>(R.id.backButton)
        // The button label is a localized string in the training language, replacing whatever text
        // the layout declares.
        button.text = localized("recommendationQuiz.button.showResults", trainingLanguage)
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        titleTextView.styleWithParser(endTitle(), "sequence.challenge.end.title.text", styleManager, "title")
        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)
        descriptionTextView.styleWithParser(endDescription(), "sequence.challenge.end.result.text", styleManager)
        // The card does not navigate itself; what happens after the tap is left to subscribers of
        // the event.
        findViewById<Button>(R.id.backButton).setOnClickListener {
            EventBus.getDefault().post(CompletedRecommendationQuizEvent())
        }
    }

    private fun endTitle(): String {
        // TextUtils.isEmpty is true for both null and zero-length text, so either case falls back
        // to the localized default title.
        return if (TextUtils.isEmpty(sequence.sequenceCompletionTitle)) localized("recommendationQuiz.conclusion.title.default", trainingLanguage) else sequence.sequenceCompletionTitle
    }

    private fun endDescription(): String {
        // Same fallback rule as endTitle, applied to the completion text.
        return if (TextUtils.isEmpty(sequence.sequenceCompletion)) localized("recommendationQuiz.conclusion.text.default", trainingLanguage) else sequence.sequenceCompletion
    }

    /**
     * This layout must contain titleTextView, descriptionTextView and backButton, since both
     * configure methods look them up by those ids.
     */
    override fun getLayoutResource(): Int = R.layout.fragment_sequence_recommendation_quiz_end
}
