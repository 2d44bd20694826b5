/*
 * Builds the correction shown after a challenge answer as a block list that the inherited card
 * view renders: the question, the user's answer, a verdict, and any comments. Unlike the answer
 * view, it takes the user's answer block directly rather than an index, keeps each block's own
 * formatting, tints it through colorBlockText, and has no back button. bind installs a
 * sequence-specific style manager and the answer before handing the card to the inherited bind.
 * listOfBlocks then sets the language code that the caption helpers read.
 */
package com.cylelix.lom.cards.challenge;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.utils.SpannableUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class CardCorrectionChallengeView extends CardSimpleView {

    /**
     * Height of the fixed separators between sections.
     */
    private static final int GAP_HEIGHT = 15;

    /**
     * Language for the localized captions, set at the start of listOfBlocks before any helper
     * reads it.
     */
    private String currentTrainingLanguageCode;

    /**
     * The answer being corrected. Its isRight flag picks the verdict, and its content is shown
     * again under the your-answer caption.
     */
    private BlockInterface userAnswer;


    public CardCorrectionChallengeView(Context context) {
        super(context);
    }

    public CardCorrectionChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCorrectionChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(Card card, BlockInterface userAnswer) {
        // The style manager and answer are assigned before the inherited bind runs, so anything
        // that bind sets off already sees the sequence's styles and this answer.
        styleManager = StyleManager.styleManagerForSequence(card.getSequence());

        this.userAnswer = userAnswer;
        bind(card);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // The content keeps its natural height rather than being stretched to fill the scroll
        // view.
        blocksList.getScrollview().setFillViewport(false);
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        CardQuiz card = cardQuiz();
        currentTrainingLanguageCode = card.getTraining().getCurrentLanguageCode();

        List<BlockInterface> blocks = new ArrayList<>();

        // title blocks
        List<BlockInterface> titleBlocks = card.getSequence().sequenceTitleBlocks();
        if (titleBlocks != null) {
            blocks.addAll(titleBlocks);
        }

        // The order differs from the answer view: question first, then the user's answer followed
        // directly by its verdict, then comments, with a final gap in place of a button.
        blocks.addAll(questionBlocks());

        blocks.add(gapBlock());

        blocks.addAll(userAnswerBlocks(userAnswer));

        if (userAnswer.isRight()) {
            blocks.add(rightAnswerBlock());
        } else {
            blocks.addAll(wrongAnswerBlocks());
        }

        blocks.add(gapBlock());

        blocks.addAll(commentBlocks());

        blocks.add(gapBlock());

        return blocks;
    }

    private CardQuiz cardQuiz() {
        return (CardQuiz) card;
    }

    private BlockInterface rightAnswerBlock() {
        BlockElement rightAnswerBlock = BlockElement.textBlockElement(LocalizationManager.localizedString("AnswerCardViewController.goodAnswer.caption", currentTrainingLanguageCode), styleManager);
        colorBlockText(rightAnswerBlock, "sequence.quiz.verso.rightAnswer.text");

        return rightAnswerBlock;
    }

    private List<BlockInterface> wrongAnswerBlocks() {
        List<BlockInterface> wrongAnswerBlocks = new ArrayList<>();
        wrongAnswerBlocks.add(BlockElement.textBlockElement("<b>" + LocalizationManager.localizedString("AnswerCardViewController.expectedAnswer.caption", currentTrainingLanguageCode) + "</b>", styleManager));

        // Shows the first answer marked right, built from the block itself so its formatting
        // stays, then tinted. If no answer is right, only the caption is added.
        for (Block block : cardQuiz().getBlocksAnswers()) {
            if (block.isRight()) {
                BlockElement answerBlock = BlockElement.blockElementFromBlock(block, styleManager);
                colorBlockText(answerBlock, "sequence.quiz.verso.rightAnswer.text");

                wrongAnswerBlocks.add(answerBlock);
                break;
            }
        }

        return wrongAnswerBlocks;
    }

    private BlockElement gapBlock() {
        return BlockElement.gapBlockElement(GAP_HEIGHT, styleManager);
    }

    private List<BlockInterface> userAnswerBlocks(BlockInterface userAnswer) {
        List<BlockInterface> userAnswerBlocks = new ArrayList<>();

        BlockElement userAnswerTitle = BlockElement.textBlockElement("<b>" + LocalizationManager.localizedString("AnswerCardViewController.yourAnswer.caption", currentTrainingLanguageCode) + "</b>", styleManager);
        colorBlockText(userAnswerTitle, "sequence.quiz.verso.userAnswer.text");
        userAnswerBlocks.add(userAnswerTitle);

        // The user's answer keeps its block content and gains the user-answer colour span.
        BlockElement userAnswerElement = BlockElement.blockElementFromBlock(userAnswer, styleManager);
        colorBlockText(userAnswerElement, "sequence.quiz.verso.userAnswer.text");
        userAnswerBlocks.add(userAnswerElement);

        return userAnswerBlocks;
    }

    private List<BlockInterface> commentBlocks() {
        List<BlockInterface> commentBlocks = new ArrayList<>();

        ImmutableList<Block> blocksComment = cardQuiz().getBlocksComment();
        // An empty comment list yields no section and no trailing spacing gap.
        if (blocksComment.size() == 0) {
            return commentBlocks;
        }

        // Every comment block shares a 10 dp side inset, converted to pixels, and the comment
        // background colour; the text colour is added as a span afterwards.
        int horizontalInset = Utils.INSTANCE.dpToPixel(getContext(), 10);
        Rect commentInsetValue = new Rect(horizontalInset, 0, horizontalInset, 0);
        int commentBackgroundColor = styleManager.colorForKey("sequence.quiz.verso.comment.background");

        for (Block block : blocksComment) {
            BlockElement commentBlock = BlockElement.blockElementFromBlock(block, styleManager);
            commentBlock.setBackgroundColor(commentBackgroundColor);
            commentBlock.setBackgroundInsetsValue(commentInsetValue);
            colorBlockText(commentBlock, "sequence.quiz.verso.comment.text");

            commentBlocks.add(commentBlock);
        }

        commentBlocks.add(BlockElement.gapBlockElement(styleManager.applicationUIFontSizeForKey("blockSpacing"), styleManager));

        return commentBlocks;
    }

    private List<BlockInterface> questionBlocks() {
        List<BlockInterface> questionBlocks = new ArrayList<>();

        // Kept blocks go into the list as they are, not converted or tinted, unlike the answer
        // view's question reminder.
        for (BlockInterface block : cardQuiz().getBlocksQuestion()) {
            if ((block.blockType() != BlockType.BANNER) && (block.blockType() != BlockType.GAP)) { // skip banners and gaps
                questionBlocks.add(block);
            }
        }

        return questionBlocks;
    }

    /**
     * Tints the whole spannable text of a block with the colour the style manager maps to the
     * given key; every text colouring in this view goes through here.
     */
    private void colorBlockText(BlockElement block, String colorStyleKey) {
        SpannableUtils.addColorSpan(block.spannableText(), styleManager.colorForKey(colorStyleKey));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_answer;
    }
}
