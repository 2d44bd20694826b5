/*
 * Runs a challenge as a scored questions sequence. The base class collects the answers and the
 * score, and this subclass supplies the challenge introduction, the end card and the session
 * record. Once every question is answered, configureSession marks success, sets full progress,
 * computes the points and stores the answers along with the perfect, success and score entries.
 */
package com.cylelix.lom.sequences.challenge;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndChallengeView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceQuestionsFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManagerModel;

/**
 * Challenge: its questions one after the other, then its result against the success threshold,
 * scored with the challenge settings of the configuration.
 */
public class SequenceChallengeFragment extends SequenceQuestionsFragment {

    @Override
    protected void configureIntroduction(SequenceIntroView sequenceIntroView) {
        sequenceIntroView.configureWithChallenge(sequenceChallenge());
    }

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndChallengeView(getContext());
    }

    @Override
    protected void configureEndCard() {
        ((CardEndChallengeView) endCardView).configureSequenceEnd(sequenceChallenge(), score, null, userAnswers, questions);
    }

    @Override
    protected void configureSession(Session session) {
        // Success needs the score to reach the threshold, not every answer to be right: with a
        // threshold of 3, a score of 3 out of 5 succeeds. A failed run leaves the succeeded flag
        // as it was.
        boolean success = score >= sequenceChallenge().getSuccessThreshold();
        boolean perfect = score == questions.size();
        if (success) {
            sequence.setSucceeded(true);
        }
        session.setProgress(100);
        session.setPoints(sessionPoints(perfect));

        ArchivableMap data = answersSessionData();
        data.put("perfect", perfect);
        data.put("success", success);
        // Stored as a percentage of the threshold, not of the question count: a score of 3 with a
        // threshold of 4 gives 75.0, and a score of 5 with a threshold of 4 gives 125.0.
        data.put("score", (double) score / sequenceChallenge().getSuccessThreshold() * 100.0);
        session.setData(data);
    }

    /**
     * Range × score / threshold, times the perfect multiple for a perfect run and the first-time
     * multiple for a first session, floored.
     */
    private int sessionPoints(boolean perfect) {
        ConfigurationManagerModel.ChallengeScore challengeScore = ConfigurationManager.get().getScore().getChallenge();
        // Each configured value goes through ValuesUtils.doubleFromObject. With a range of 100, a
        // score of 3 and a threshold of 4, this gives 75.0. For a first session that is not
        // perfect, with a first-time multiple of 2, the result is 150.
        double points = ValuesUtils.doubleFromObject(challengeScore.getRange()) * ((double) score / sequenceChallenge().getSuccessThreshold());
        if (perfect) {
            points *= ValuesUtils.doubleFromObject(challengeScore.getPerfectMultiple());
        }
        if (sequence.isFirstSession()) {
            points *= ValuesUtils.doubleFromObject(challengeScore.getFirstTimeMultiple());
        }
        return (int) Math.floor(points);
    }

    private SequenceChallenge sequenceChallenge() {
        return (SequenceChallenge) sequence;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceChallenge";
    }
}
