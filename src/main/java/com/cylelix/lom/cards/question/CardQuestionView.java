/*
 * Shows a quiz card's question as a list of blocks, with one answer button per answer built below
 * it. listOfBlocks feeds the superclass's block list with the sequence's title blocks, if there
 * are any, followed by the question blocks. configure then rebuilds the answers layout. Each
 * button posts a UserDidAnswerEvent on the default EventBus that carries the card, the answer
 * block and its index. The view keeps no record of which answer was chosen.
 */
package com.cylelix.lom.cards.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Front of a quiz card: the question, then one button per answer. A tap posts
 * UserDidAnswerEvent; the sequence screen decides what follows. The bound card must be a CardQuiz.
 */
public class CardQuestionView extends CardSimpleView {

    public CardQuestionView(Context context) {
        super(context);
    }

    public CardQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        // The cast throws ClassCastException for any card that is not a CardQuiz.
        CardQuiz cardQuiz = (CardQuiz) card;
        List<BlockInterface> blocks = new ArrayList<>();

        List<BlockInterface> titleBlocks = cardQuiz.getSequence().sequenceTitleBlocks();
        // A null title list is skipped, which leaves only the question blocks.
        if (titleBlocks != null) {
            blocks.addAll(titleBlocks);
        }
        blocks.addAll(cardQuiz.getBlocksQuestion().list());
        return blocks;
    }

    @Override
    protected void configure() {
        // super.configure fills the block list from listOfBlocks before the answer buttons are
        // built.
        super.configure();
        LinearLayout answersLayout = findViewById(R.id.answers_layout);
        // Clearing the layout first keeps a repeated configure from adding a second set of
        // buttons.
        answersLayout.removeAllViews();
        ImmutableList<Block> answers = ((CardQuiz) card).getBlocksAnswers();
        for (int i = 0; i < answers.size(); i++) {
            final Block answer = answers.get(i);
            // The loop index is copied into a final so that each click handler keeps its own
            // value. With three answers, the buttons post 0, 1 and 2.
            final int answerIndex = i;
            Button answerButton = new Button(getContext());
            styleManager.configureButton(answerButton, answer.spannableText().toString(), "sequence.quiz.button");
            answerButton.setOnClickListener(view -> EventBus.getDefault().post(new UserDidAnswerEvent(card, answer, answerIndex)));
            answersLayout.addView(answerButton);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_question;
    }

    /**
     * The answer chosen on a card; answerIndex is its position among the card's answers.
     */
    public static class UserDidAnswerEvent {
        public final Card card;
        public final Block userAnswer;
        /**
         * This is the same index the buttons were built with, so it matches the answer's position
         * in getBlocksAnswers.
         */
        public final int answerIndex;

        public UserDidAnswerEvent(Card card, Block userAnswer, int answerIndex) {
            this.card = card;
            this.userAnswer = userAnswer;
            this.answerIndex = answerIndex;
        }
    }
}
