/*
 * Holds the views shared by quiz end screens and colours and labels them from the screen's style
 * and training language. configureStyle() relies on style and trainingLanguage inherited from
 * AbstractQuizFragment and on the bound views. QuizDuelResultFragment extends it and calls
 * super.configureStyle() before styling its own views.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class AbstractQuizResultFragment extends AbstractQuizFragment {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    @BindView(R.id.caption_text_view)
    protected TextView captionTextView;

    @BindView(R.id.back_button)
    protected Button backButton;

    @BindView(R.id.correction_button)
    protected Button correctionButton;

    @BindView(R.id.header_layout)
    protected LinearLayout headerLayout;

    @BindView(R.id.content_layout)
    protected LinearLayout contentLayout;

    @BindView(R.id.root_layout)
    protected LinearLayout rootLayout;

    @Override
    protected void configureStyle() {
        rootLayout.setBackgroundColor(style.colorForKey("background"));

        // Header and content share one colour, looked up once.
        int introBackgroundColor = style.colorForKey("sequence.intro.background");
        headerLayout.setBackgroundColor(introBackgroundColor);
        contentLayout.setBackgroundColor(introBackgroundColor);

        style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        style.configureTextView(captionTextView, "sequence.end.caption.text", "title");

        // Both buttons use the same style key; only their localized labels differ.
        style.configureButton(correctionButton, LocalizationManager.localizedString("SequenceQuizEndViewController.showCorrection.button", trainingLanguage), "sequence.quizGame.intro.button");
        style.configureButton(backButton, LocalizationManager.localizedString("globals.continue", trainingLanguage), "sequence.quizGame.intro.button");
    }

    @Override
    public boolean allowMessageQueuePopups() {
        // In-app message popups are not shown on this fragment
        return false;
    }
}
