package com.cylelix.lom.cards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cylelix.lom.cards.answer.CardAnswerView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.model.impl.Card;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Quiz card with two faces: answering the question turns it to the verdict for that answer, and
 * the verdict's back button (FlipEvent) turns it to the question again.
 */
public class CardFlipView extends FrameLayout {

    private final CardQuestionView questionView;
    private final CardAnswerView answerView;
    private Card card;

    public CardFlipView(Context context) {
        super(context);
        questionView = new CardQuestionView(context);
        answerView = new CardAnswerView(context);
        addView(questionView);
        addView(answerView);
        answerView.setVisibility(GONE);
    }

    public void bind(Card card) {
        this.card = card;
        questionView.bind(card);
        answerView.bind(card, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardQuestionView.UserDidAnswerEvent event) {
        if (!event.card.getUid().equals(card.getUid())) return;
        answerView.setAnswerIndex(event.answerIndex);
        showAnswer(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlipEvent event) {
        if (!event.card.getUid().equals(card.getUid())) return;
        showAnswer(false);
    }

    private void showAnswer(boolean show) {
        answerView.setVisibility(show ? View.VISIBLE : View.GONE);
        questionView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks the card to turn back to its question; posted by the button element of its verdict.
     */
    public static class FlipEvent {
        public final Card card;

        public FlipEvent(BlockElement button, Card card) {
            this.card = card;
        }
    }
}
