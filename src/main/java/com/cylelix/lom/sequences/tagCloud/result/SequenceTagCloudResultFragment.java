/*
 * Shows the result screen of a tag-cloud question: a styled question title above a tab strip
 * linked to a pager whose pages come from SequenceTagCloudResultAdapter. newInstance packs the
 * question data and the sequence and training uids into the arguments, and onCreate unpacks the
 * data. onViewCreated then builds the pager, links the tabs to it and, only when data is present,
 * styles the question and decides whether the tabs show. configureStyle colours the tab strip and
 * the question from StyleManager keys, so it reads the same bound views.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.NonSwipeableViewPager;

public class SequenceTagCloudResultFragment extends SequenceFragment {

    /**
     * Argument key for the parcelled question data; onCreate reads it back under the same key.
     */
    private static final String ARG_QUESTION_DATA = "arg_question_data";

    @BindView(R.id.question) TextView questionTextView;

    @BindView(R.id.sliding_tabs) TabLayout tabLayout;
    @BindView(R.id.view_pager) NonSwipeableViewPager viewPager;

    /**
     * Question data restored from the arguments; it stays null when the fragment was created
     * without arguments, and onViewCreated then skips styling and tab visibility.
     */
    private SequenceTagCloudQuestionData data;

    // Life-cycle
    public static SequenceTagCloudResultFragment newInstance(SequenceTagCloud sequence, SequenceTagCloudQuestionData data) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION_DATA, data);
        // Only the uids of the sequence and its training are stored, not the objects, so the
        // arguments hold plain strings beside the parcelled data.
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        SequenceTagCloudResultFragment fragment = new SequenceTagCloudResultFragment();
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
        // The cast throws ClassCastException if the sequence is not a SequenceTagCloud; data may
        // still be null here and is passed on as is.
        SequenceTagCloudResultAdapter resultAdapter = new SequenceTagCloudResultAdapter(getChildFragmentManager(), (SequenceTagCloud) sequence, data);
        viewPager.setAdapter(resultAdapter);
        // setupWithViewPager fills the tab strip from the adapter's pages, so the tabs must be
        // linked after the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The listener added below only reports later selections, so the tab selected at start is
        // passed on here once.
        trackCurrentTab(tabLayout.getSelectedTabPosition());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackCurrentTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // no-op
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // no-op
            }
        });

        if (data!=null) {
            // The concatenated key equals the one configureStyle uses for the question text, so
            // both calls style the view with the same key and the "bigTitle" style.
            TextViewExtensionsKt.styleWithParser(questionTextView, data.question, "sequence" + ".tagCloud" + "" + ".question.text", StyleManager.sharedInstance(), "bigTitle");

            // With no images the tab strip is hidden and swiping is turned off, so the user cannot
            // change page by hand; with images both are restored.
            if (CollectionUtils.isEmpty(data.images)) {
                tabLayout.setVisibility(View.GONE);
                viewPager.allowSwipe(false);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.allowSwipe(true);
            }
        }
    }

    private void trackCurrentTab(int position) {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_result;
    }

    @Override
    protected void configureStyle() {
        StyleManager sm = StyleManager.sharedInstance();
        // Three colours are read from the "training.menu" keys: the selector colours the
        // indicator, the background fills the strip and the text colours the tab titles.
        int tabIndicatorColor = sm.colorForKey("training.menu.selector");
        int tabBgColor = sm.colorForKey("training.menu.background");
        int tabTextColor = sm.colorForKey("training.menu.text");

        tabLayout.setSelectedTabIndicatorColor(tabIndicatorColor);
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.training_detail_tab_indicator_height));
        tabLayout.setBackgroundColor(tabBgColor);
        // Normal and selected text get the same colour, so only the indicator marks which tab is
        // selected.
        tabLayout.setTabTextColors(tabTextColor, tabTextColor);
        sm.configureTabLayout(tabLayout, "training.menu.text", "cellTitle");


        sm.configureTextView(questionTextView, "sequence.tagCloud.question.text", "bigTitle");
        // The question background uses the same key the images fragment uses for its background.
        questionTextView.setBackgroundColor(sm.colorForKey("sequence.tagCloud.question.background"));

    }
}
