/*
 * End card for a sushi game sequence that reuses the scoring end screen of CardEndGameView with
 * its own layout. configureSequenceEnd hands over the threshold, the challenge count and the
 * succeeded count, and each text hook prefers the sequence's custom title or conclusion, falling
 * back to the inherited text when that field is null or empty.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;

import java.util.List;
import java.util.Map;

public class CardEndSushiGameView extends CardEndGameView {

    public CardEndSushiGameView(Context context) {
        super(context);
    }

    public CardEndSushiGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndSushiGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_words_pool_end;
    }

    /**
     * The total is just the number of challenge maps; for example 10 challenges, 7 succeeded and a
     * threshold of 6 are passed on as (6, 10, 7). The map contents are not read here.
     */
    public void configureSequenceEnd(SequenceSushiGame sequenceSushiGame, int succeededQuestions, List<Map<String, Object>> challenges) {
        configureEndFragment(sequenceSushiGame.getSuccessThreshold(), challenges.size(), succeededQuestions);
    }

    @Override
    protected String endTitle() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceCompletionTitle()))
            return super.endTitle();
        else
            return sequenceSushiGame().getSequenceCompletionTitle();
    }

    @Override
    protected String perfectMessage() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceConclusionPerfect()))
            return super.perfectMessage();
        else
            return sequenceSushiGame().getSequenceConclusionPerfect();
    }

    @Override
    protected String successMessage() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceConclusionSuccess()))
            return super.successMessage();
        else
            return sequenceSushiGame().getSequenceConclusionSuccess();
    }

    @Override
    protected String failureMessage() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceConclusionFailure()))
            return super.failureMessage();
        else
            return sequenceSushiGame().getSequenceConclusionFailure();
    }

    /**
     * Casts the bound sequence; any text hook throws ClassCastException if the view was bound to
     * another Sequence type.
     */
    protected SequenceSushiGame sequenceSushiGame() {
        return (SequenceSushiGame) sequence;
    }

}
