/*
 * configure rebuilds the answer buttons from the CardSurvey's answers and hides answer_edit_text
 * whenever there are any. Both the text watcher set up in the constructor and each button go
 * through postAnswer. postAnswer adds the card's index in its sequence to the event. No answer is
 * stored in the view: each one is posted as it happens.
 */
package com.cylelix.lom.cards.survey;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Survey question: the card's blocks, then one button per proposed answer ("choice", the answer's
 * uid), or a text field when none is proposed ("text", the text typed, null when empty). Every
 * change posts UserDidAnswerEvent with the card's position in its sequence.
 */
public class CardSurveyView extends CardSimpleView {

    public CardSurveyView(Context context) {
        this(context, null);
    }

    public CardSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added once, in the constructor, so it fires on every change to the field
        // while the view exists, including text set from code.
        EditText answerEditText = findViewById(R.id.answer_edit_text);
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable text) {
                // An empty field posts a null answer. Typing "a" and then deleting it posts "a"
                // and then null.
                postAnswer(TextUtils.isEmpty(text) ? null : text.toString(), "text");
            }
        });
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // Gives the free-text field the card body text style.
        styleManager.configureTextView((EditText) findViewById(R.id.answer_edit_text), "sequence.cards.body.text");
    }

    @Override
    protected void configure() {
        super.configure();
        LinearLayout answersLayout = findViewById(R.id.answers_layout);
        // Old buttons are removed so that reconfiguring does not append a second set.
        answersLayout.removeAllViews();
        List<Block> answers = ((CardSurvey) card).getBlocksAnswers().list();
        for (final Block answer : answers) {
            Button answerButton = new Button(getContext());
            styleManager.configureButton(answerButton, answer.spannableText().toString(), "sequence.quiz.button");
            answerButton.setOnClickListener(view -> postAnswer(answer.getUid(), "choice"));
            answersLayout.addView(answerButton);
        }
        // With one or more proposed answers the text field is GONE. With none it is VISIBLE.
        findViewById(R.id.answer_edit_text).setVisibility(answers.isEmpty() ? VISIBLE : GONE);
    }

    private void postAnswer(Object answer, Object type) {
        EventBus.getDefault().post(new UserDidAnswerEvent(card, answer, type, positionInSequence()));
    }

    private int positionInSequence() {
        // Cards are matched by uid rather than by identity, so another instance of the same card
        // still matches. The list is scanned on every post. -1 means no card in the sequence has
        // this uid.
        List<Card> cards = card.getSequence().getCards();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getUid().equals(card.getUid())) return i;
        }
        return -1;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_survey;
    }

    /**
     * Carries the card, the answer (an answer's uid, the typed text or null), the type string and
     * the card's position found by positionInSequence.
     */
    public static class UserDidAnswerEvent {
        public final Card card;
        public final Object answer;
        public final Object type;
        public final int position;

        public UserDidAnswerEvent(Card card, Object answer, Object type, int position) {
            this.card = card;
            this.answer = answer;
            this.type = type;
            this.position = position;
        }
    }
}
