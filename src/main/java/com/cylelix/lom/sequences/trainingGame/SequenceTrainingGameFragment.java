/*
 * Plays a training game sequence as a series of questions. The intro is set up from the sequence,
 * the end card is a training game card given a manager holding the sequence and the score, and the
 * saved session records full progress, completion points, and the answers together with the score.
 */
package com.cylelix.lom.sequences.trainingGame;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndTrainingGameView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceQuestionsFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

/**
 * Training game: its questions one after the other, then the result the sequence gives for the
 * score. Completing it earns the sequence completion points.
 */
public class SequenceTrainingGameFragment extends SequenceQuestionsFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        sequenceIntroView.configureWithTrainingGame(sequenceTrainingGame());
    }

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndTrainingGameView(getContext());
    }

    /**
     * endCardView is cast to the type generateEndCard creates, so both overrides must keep using
     * CardEndTrainingGameView.
     */
    @Override
    protected void configureEndCard() {
        ((CardEndTrainingGameView) endCardView).configureEndChallenge(new TrainingGameManager(sequenceTrainingGame(), score));
    }

    @Override
    protected void configureSession(Session session) {
        session.setProgress(100);
        // The configured value is converted to a double and floored, so 12.7 points becomes 12;
        // first-time points apply only to the first session.
        session.setPoints((int) Math.floor(ValuesUtils.doubleFromObject(sequence.isFirstSession()
                ? ConfigurationManager.get().getScore().getSequence().getCompletedFirstTimePoints()
                : ConfigurationManager.get().getScore().getSequence().getCompletedPoints())));
        // The answers data gets the score added under the key "score" before being stored in the
        // session.
        ArchivableMap data = answersSessionData();
        data.put("score", score);
        session.setData(data);
    }

    private SequenceTrainingGame sequenceTrainingGame() {
        // Assumes the sequence is a SequenceTrainingGame; any other type throws
        // ClassCastException.
        return (SequenceTrainingGame) sequence;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceTrainingGame";
    }
}
