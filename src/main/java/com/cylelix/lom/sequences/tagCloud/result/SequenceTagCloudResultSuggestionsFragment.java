/*
 * Lists the answers to a tag-cloud question as word rows in result mode, sorted with trainer
 * answers set apart from learner answers. newInstance stores the question data, onCreate reads it,
 * and configureStyle creates the word adapter, styles the list and sets the placeholder text.
 * onViewCreated returns early when there is no data or no answers, leaving the list and
 * placeholder as the layout defines them; otherwise updateData maps each answer to a
 * SequenceTagCloudWordData, sorts the list and hands it to the adapter. updateData calls
 * adapter.setData, so configureStyle must have created the adapter before onViewCreated runs.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudWordAdapter;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudWordData;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SequenceTagCloudResultSuggestionsFragment extends SequenceFragment {

    private static final String ARG_QUESTION_DATA = "arg_question_data";

    /**
     * Created once in configureStyle; a later call keeps the same adapter and the rows it already
     * holds.
     */
    private SequenceTagCloudWordAdapter adapter;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.no_data) NoDataView noDataView;

    private SequenceTagCloudQuestionData data;

    // Life-cycle
    public static SequenceTagCloudResultSuggestionsFragment newInstance(SequenceTagCloud sequence, SequenceTagCloudQuestionData data) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION_DATA, data);
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        SequenceTagCloudResultSuggestionsFragment fragment = new SequenceTagCloudResultSuggestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null) {
            data = getArguments().getParcelable(ARG_QUESTION_DATA);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty or missing answer list stops here, so updateData always has at least one answer
        // to map.
        if (data==null || CollectionUtils.isEmpty(data.answers)) {
            return;
        }
        updateData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_result_suggestions;
    }

    @Override
    protected void configureStyle() {
        if (adapter==null) {
            adapter = new SequenceTagCloudWordAdapter(StyleManager.styleManagerForSequence(sequence), AssetsManager.Companion.forTraining(sequence.getTraining()), sequence);
        }

        int spacing = getResources().getDimensionPixelSize(R.dimen.sequence_tag_cloud_list_item_spacing);

        // A transparent drawable of spacing by spacing pixels serves as the divider, so rows are
        // parted by empty space of that size rather than a drawn line.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setSize(spacing,spacing);
        recyclerView.addItemDecoration(new DividerItemDecorator(getContext(), drawable, 0, false, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        noDataView.configure("ui/placeholders/tag_cloud.png", LocalizationManager.localizedString("SequenceTagCloudResultViewController.contributions.placeholder", sequence.getTrainingLanguage()), AssetsManager.Companion.sharedInstance());
    }

    private void updateData() {
        // Holds one entry per answer, in answer order until the sort below.
        List<SequenceTagCloudWordData> dataList = new ArrayList<>();

        for (SequenceTagCloudQuestionData.TagCloudAnswer answer : data.answers) {
            SequenceTagCloudWordData wordData = new SequenceTagCloudWordData();

            boolean isFromTrainer;

            // An answer without a learner gets no avatar and, below, counts as coming from the
            // trainer.
            if (answer.learner != null) {
                wordData.avatar = answer.learner.avatar;
            }

            wordData.id = answer.id;
            wordData.word = answer.item;
            // Rows are built for the results view, so none is marked as the user's own word or as
            // liked, and the vote count is shown as likes.
            wordData.isOwnWord = false;
            wordData.isLiked = false;
            wordData.isResults = true;
            wordData.likesCount = answer.votesCount;
            // Avatars are hidden whenever the sequence has anonymous mode enabled, whatever the
            // answer holds.
            wordData.showAvatar = !((SequenceTagCloud) sequence).isAnonymousEnabled();
            isFromTrainer = answer.learner == null;
            wordData.isFromTrainer = isFromTrainer;
            wordData.created = answer.created;

            dataList.add(wordData);
        }

        // Sort the list
        Collections.sort(dataList, new Comparator<SequenceTagCloudWordData>() {
            @Override
            public int compare(SequenceTagCloudWordData tc1, SequenceTagCloudWordData tc2) {
                // The trainer flags are passed as (tc2, tc1), which reverses the order SortUtils
                // gives, so the two groups are kept apart before any other key is tried.
                int compare = SortUtils.INSTANCE.compare(tc2.isFromTrainer, tc1.isFromTrainer);
                // compare is 0 only when both flags match, so here both answers come from the
                // trainer and are ordered by creation time alone, skipping likes and word.
                if (compare == 0 && tc1.isFromTrainer) {
                    return SortUtils.INSTANCE.compare(tc2.created, tc1.created);
                }
                if (compare == 0) {
                    // Learner answers are ordered by votes, again with reversed arguments; for
                    // example, 5 votes and 3 votes are decided by compare(3, 5).
                    compare = SortUtils.INSTANCE.compare(tc2.likesCount, tc1.likesCount);
                }
                if (compare == 0) {
                    // Equal votes fall back to the word ignoring case, with arguments in normal
                    // order, so this key is not reversed; creation time decides last.
                    compare = SortUtils.INSTANCE.compareIgnoreCase(tc1.word, tc2.word);
                }
                if (compare == 0) {
                    compare = SortUtils.INSTANCE.compare(tc2.created, tc1.created);
                }
                return compare;
            }
        });

        // The adapter gets the whole sorted list at once, after every entry has been built.
        adapter.setData(dataList);

        if (CollectionUtils.isEmpty(dataList)) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

}
