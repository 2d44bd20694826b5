/*
 * Shows a swipeable pager with one correction page per answered question, pairing each question
 * card with the answer at the same index. The sequence and training uids go into the fragment
 * arguments through withSequence. The two lists arrive through configure and are kept only in
 * fields, not in the arguments. The adapter reads those fields each time it counts or builds a
 * page, so it reflects the lists as they are at that moment.
 */
package com.cylelix.lom.sequences.challenge.correction;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.challenge.CardCorrectionChallengeView;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.SequenceFragment;

import java.util.List;

/**
 * Pages through the answered questions, each with the learner's answer and its correction.
 * configure() must be called before the view is created.
 */
public class ChallengeCorrectionFragment extends SequenceFragment {

    private List<? extends Card> questions;
    private List<? extends BlockInterface> userAnswers;

    public static ChallengeCorrectionFragment newInstance(Sequence sequence) {
        return withSequence(new ChallengeCorrectionFragment(), sequence);
    }

    /**
     * Generic so that subclasses reuse this argument setup and get their own type back, as
     * QuizCorrectionFragment.newInstance does. The sequence must have a training, since its uid is
     * read here.
     */
    protected static <T extends ChallengeCorrectionFragment> T withSequence(T fragment, Sequence sequence) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SEQUENCE_UID, sequence.getUid());
        arguments.putString(ARG_TRAINING_UID, sequence.getTraining().getUid());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Both lists in answering order: the i-th answer was given to the i-th question.
     */
    public void configure(List<? extends Card> questions, List<? extends BlockInterface> userAnswers) {
        this.questions = questions;
        this.userAnswers = userAnswers;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // If configure was never called, the pager is empty instead of failing.
                return questions == null ? 0 : questions.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                CardCorrectionChallengeView page = new CardCorrectionChallengeView(container.getContext());
                // userAnswers must hold at least as many entries as questions, or this lookup
                // throws for the last pages.
                page.bind(questions.get(position), userAnswers.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
                return view == page;
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_correction;
    }
}
