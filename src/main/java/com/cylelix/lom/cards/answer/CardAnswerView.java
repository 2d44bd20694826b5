/*
 * Builds the answer side of a quiz card as a list of display blocks. The list holds a verdict on
 * the chosen answer, the user's answer, any comments, a reminder of the question and a back
 * button. The inherited card view renders whatever listOfBlocks returns. The helpers share
 * currentTrainingLanguageCode, which listOfBlocks sets before calling them, and the chosen answer
 * index, which bind or setAnswerIndex sets. The back button posts a flip event on the default
 * EventBus, and setAnswerIndex clears and rebuilds the rendered list in place.
 */
package com.cylelix.lom.cards.answer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardFlipView;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.AssetsManager;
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

import org.greenrobot.eventbus.EventBus;

public class CardAnswerView extends CardSimpleView {

    /**
     * Height passed to each fixed separator gap that listOfBlocks puts between sections.
     */
    private static final int GAP_HEIGHT = 15;

    /**
     * Language for every localized caption. It is refreshed from the card's training at the start
     * of each listOfBlocks call, so the caption helpers only give the right language once that has
     * run.
     */
    private String currentTrainingLanguageCode;

    /**
     * Position, within the card's answer blocks, of the answer the user picked. It decides which
     * text is shown as the user's answer and whether the right or wrong verdict is used.
     */
    private int userAnswerIndex;


    public CardAnswerView(Context context) {
        super(context);
    }

    public CardAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the index of the chosen answer alongside the inherited card binding.
     */
    public void bind(Card card, int userAnswerIndex) {
        super.bind(card);
        this.userAnswerIndex = userAnswerIndex;
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // Turning off fill-viewport lets the content keep its natural height instead of being
        // stretched to the scroll view's height. The action button is then styled with the quiz
        // button style.
        blocksList.getScrollview().setFillViewport(false);
        updateButtonStyle();
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        // The cast requires the bound card to be a CardQuiz; any other card type throws
        // ClassCastException here.
        CardQuiz card = cardQuiz();
        currentTrainingLanguageCode = card.getTraining().getCurrentLanguageCode();

        List<BlockInterface> blocks = new ArrayList<>();

        // title blocks
        List<BlockInterface> titleBlocks = card.getSequence().sequenceTitleBlocks();
        if (titleBlocks != null) {
            blocks.addAll(titleBlocks);
        }

        // The verdict depends only on the selected answer's isRight flag. A right pick gives one
        // coloured caption, and a wrong one gives the expected-answer caption plus the correct
        // answer's text.
        BlockInterface userAnswer = card.getBlocksAnswers().get(userAnswerIndex);
        if (userAnswer.isRight()) {
            blocks.add(rightAnswerBlock());
        } else {
            blocks.addAll(wrongAnswerBlocks());
        }

        // Sections follow a fixed order: verdict, gap, your answer, gap, comments, gap, question
        // reminder, and the back button last.
        blocks.add(gapBlock());

        blocks.addAll(userAnswerBlocks(userAnswer));

        blocks.add(gapBlock());

        blocks.addAll(commentBlocks());

        blocks.add(gapBlock());

        blocks.addAll(questionBlocks());

        blocks.add(flipButtonBlock());

        return blocks;
    }

    private CardQuiz cardQuiz() {
        return (CardQuiz) card;
    }

    private BlockInterface rightAnswerBlock() {
        BlockElement rightAnswerBlock = BlockElement.textBlockElement(LocalizationManager.localizedString("AnswerCardViewController.goodAnswer.caption", currentTrainingLanguageCode), styleManager);
        // The caption is tinted with the right-answer colour by adding a colour span to its
        // spannable text.
        SpannableUtils.addColorSpan(rightAnswerBlock.spannableText(), styleManager.colorForKey("sequence.quiz.verso.rightAnswer.text"));

        return rightAnswerBlock;
    }

    private List<BlockInterface> wrongAnswerBlocks() {
        List<BlockInterface> wrongAnswerBlocks = new ArrayList<>();
        // A bold caption comes first, then the text of the first answer marked right. The break
        // keeps it to one answer even if several are right, and if none is right only the caption
        // is returned.
        wrongAnswerBlocks.add(BlockElement.textBlockElement("<b>" + LocalizationManager.localizedString("AnswerCardViewController.expectedAnswer.caption", currentTrainingLanguageCode) + "</b>", styleManager));

        for (Block block : cardQuiz().getBlocksAnswers()) {
            if (block.isRight()) {
                // Only the answer's plain string is kept, so any spans in the original block are
                // dropped and the right-answer text style key supplies its look.
                wrongAnswerBlocks.add(BlockElement.textBlockElement(block.spannableText().toString(), "sequence.quiz.verso.rightAnswer.text", styleManager));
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

        // The bold caption gets the user-answer colour through an added span.
        BlockElement userAnswerTitle = BlockElement.textBlockElement("<b>" + LocalizationManager.localizedString("AnswerCardViewController.yourAnswer.caption", currentTrainingLanguageCode) + "</b>", styleManager);
        SpannableUtils.addColorSpan(userAnswerTitle.spannableText(), styleManager.colorForKey("sequence.quiz.verso.userAnswer.text"));
        userAnswerBlocks.add(userAnswerTitle);

        // The answer is rebuilt as plain text from its spannable, so it takes the user-answer text
        // style rather than its own formatting.
        userAnswerBlocks.add(BlockElement.textBlockElement(userAnswer.spannableText().toString(), "sequence.quiz.verso.userAnswer.text", styleManager));

        return userAnswerBlocks;
    }

    private List<BlockInterface> commentBlocks() {
        List<BlockInterface> commentBlocks = new ArrayList<>();

        ImmutableList<Block> blocksComment = cardQuiz().getBlocksComment();
        // With no comments the section is empty, including its trailing spacing gap.
        if (blocksComment.size() == 0) {
            return commentBlocks;
        }

        // Every comment block shares the same 10 dp side inset, converted to pixels, and the same
        // background colour, so the comments read as one tinted panel.
        int horizontalInset = Utils.INSTANCE.dpToPixel(getContext(), 10);
        Rect commentInsetValue = new Rect(horizontalInset, 0, horizontalInset, 0);
        int commentBackgroundColor = styleManager.colorForKey("sequence.quiz.verso.comment.background");

        for (Block block : blocksComment) {
            BlockElement commentBlock = BlockElement.blockElementFromBlock(block, "sequence.quiz.verso.comment.text", styleManager);
            commentBlock.setBackgroundColor(commentBackgroundColor);
            commentBlock.setBackgroundInsetsValue(commentInsetValue);
            commentBlocks.add(commentBlock);
        }

        // This closing gap uses the style's blockSpacing size, separate from the fixed GAP_HEIGHT
        // gap that listOfBlocks adds after it.
        commentBlocks.add(BlockElement.gapBlockElement(styleManager.applicationUIFontSizeForKey("blockSpacing"), styleManager));

        return commentBlocks;
    }

    private List<BlockInterface> questionBlocks() {
        List<BlockInterface> questionBlocks = new ArrayList<>();

        BlockElement questionTitle = BlockElement.textBlockElement("<b>" + LocalizationManager.localizedString("AnswerCardViewController.questionReminder.caption", currentTrainingLanguageCode) + "</b>", styleManager);
        SpannableUtils.addColorSpan(questionTitle.spannableText(), styleManager.colorForKey("sequence.quiz.verso.question.text"));
        questionBlocks.add(questionTitle);

        // The spacing under the reminder title is twice blockSpacing; for a blockSpacing of 8 this
        // gap is 16.
        questionBlocks.add(BlockElement.gapBlockElement(styleManager.applicationUIFontSizeForKey("blockSpacing") * 2, styleManager));

        for (BlockInterface block : cardQuiz().getBlocksQuestion()) {
            if ((block.blockType() != BlockType.BANNER) && (block.blockType() != BlockType.GAP)) { // skip banners and gaps
                // Each kept question block is converted to a BlockElement and tinted with the
                // question colour.
                BlockElement questionBlock = BlockElement.blockElementFromBlock(block, styleManager);
                SpannableUtils.addColorSpan(questionBlock.spannableText(), styleManager.colorForKey("sequence.quiz.verso.question.text"));
                questionBlocks.add(questionBlock);
            }
        }

        return questionBlocks;
    }

    private BlockElement flipButtonBlock() {
        // Its action posts a FlipEvent carrying this element and the current card on the default
        // EventBus, leaving the flip to whoever subscribes.
        final BlockElement element = BlockElement.blockElement(BlockType.BUTTON, styleManager);
        element.setTextStyleKey("sequence.flash.button.text");
        element.setText("<center>" + LocalizationManager.localizedString("globals.back", currentTrainingLanguageCode) + "</center>");
        element.setAction("BlockElement.action");
        element.setBlockElementAction(new BlockElement.Action() {
            @Override
            protected void execute() {
                EventBus.getDefault().post(new CardFlipView.FlipEvent(element, card));
            }
        });

        return element;
    }

    /**
     * Switches to another chosen answer without rebinding the card. It clears the rendered views,
     * rebuilds the block list with the new index through the same listOfBlocks, and styles the
     * action button again.
     */
    public void setAnswerIndex(int newAnswerIndex) {
        this.userAnswerIndex = newAnswerIndex;

        blocksList.getScrollViewContentLayout().removeAllViews();
        blocksList.configureWithBlocks(listOfBlocks(), cellsBackgroundColor(), AssetsManager.Companion.forTraining(card.getTraining()), styleManager, false);
        updateButtonStyle();
    }

    private void updateButtonStyle() {
        // Looks up the action button in the inflated layout and applies the quiz button style; the
        // cast requires that view to be a Button.
        Button actionButton = (Button) findViewById(R.id.action_button);
        styleManager.configureButton(actionButton, "sequence.quiz.button");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_answer;
    }
}
