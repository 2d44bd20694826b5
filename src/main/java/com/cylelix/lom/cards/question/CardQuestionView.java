package com.cylelix.lom.cards.question;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.types.BlockType;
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
        CardQuiz cardQuiz = (CardQuiz) card;
        List<BlockInterface> blocks = new ArrayList<>();

        List<BlockInterface> titleBlocks = cardQuiz.getSequence().sequenceTitleBlocks();
        if (titleBlocks != null) {
            blocks.addAll(titleBlocks);
        }
        blocks.addAll(cardQuiz.getBlocksQuestion().list());

        ImmutableList<Block> answers = cardQuiz.getBlocksAnswers();
        for (int i = 0; i < answers.size(); i++) {
            blocks.add(answerButtonBlock(answers.get(i), i));
        }
        return blocks;
    }

    private BlockElement answerButtonBlock(final Block answer, final int answerIndex) {
        BlockElement element = BlockElement.blockElement(BlockType.BUTTON, styleManager);
        element.setTextStyleKey("sequence.quiz.button");
        element.setText(answer.getText());
        element.setAction("BlockElement.action");
        element.setBlockElementAction(new BlockElement.Action() {
            @Override
            protected void execute() {
                EventBus.getDefault().post(new UserDidAnswerEvent(card, answer, answerIndex));
            }
        });
        return element;
    }

    /**
     * The answer chosen on a card; answerIndex is its position among the card's answers.
     */
    public static class UserDidAnswerEvent {
        public final Card card;
        public final Block userAnswer;
        public final int answerIndex;

        public UserDidAnswerEvent(Card card, Block userAnswer, int answerIndex) {
            this.card = card;
            this.userAnswer = userAnswer;
            this.answerIndex = answerIndex;
        }
    }
}
