/*
 * Supplies a tab pager with two pages built from the same question data: position 0 is the
 * suggestions page and any other position the images page, with tab titles localized in the
 * sequence's training language rather than the device's.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * The two result tabs of a tag cloud question: the contributions, then the sorted images.
 */
public class SequenceTagCloudResultAdapter extends FragmentPagerAdapter {

    private final SequenceTagCloud sequence;
    private final SequenceTagCloudQuestionData data;

    public SequenceTagCloudResultAdapter(FragmentManager fragmentManager, SequenceTagCloud sequence, SequenceTagCloudQuestionData data) {
        // With this behavior only the page on screen is resumed; the other page is held at most in
        // the started state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.sequence = sequence;
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // getCount returns 2, so only positions 0 and 1 reach here; every position other than 0
        // gives the images page.
        return position == 0
                ? SequenceTagCloudResultSuggestionsFragment.newInstance(sequence, data)
                : SequenceTagCloudResultImagesFragment.newInstance(sequence, data);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position test as getItem, so each tab's title matches its page.
        return LocalizationManager.localizedString(position == 0
                ? "SequenceTagCloudResultViewController.contributions.title"
                : "SequenceTagCloudResultViewController.sortedImages.title", sequence.getTrainingLanguage());
    }
}
