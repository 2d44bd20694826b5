/*
 * Shows the badges of one training: a header with the training title and root category, a section
 * title counting unlocked badges out of the total, the sorted badge list, and a footer button that
 * opens the training. The training is passed as a uid in the arguments and resolved in onCreate.
 * The configure hooks and onAdapterNeeded, called by AbstractHeaderListFragment, read that
 * resolved field.
 */
package com.cylelix.lom.profile.badges;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.profile.AbstractHeaderListFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.configurationManager.StyleableSpan;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Locale;

public class BadgesDetailForTrainingFragment extends AbstractHeaderListFragment {

    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_SHOW_CONTINUE_BUTTON = "arg_show_continue_button";

    private Training training;
    private boolean shouldShowActionButton;

    /**
     * Shows the action button by default.
     */
    public static BadgesDetailForTrainingFragment newInstance(Training training) {
        return newInstance(training, true);
    }

    public static BadgesDetailForTrainingFragment newInstance(Training training, boolean shouldShowActionButton) {
        Bundle args = new Bundle();
        // Only the uid is stored; onCreate looks the entity up again, so a recreated fragment can
        // rebuild its state from the arguments.
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putBoolean(ARG_SHOW_CONTINUE_BUTTON, shouldShowActionButton);
        BadgesDetailForTrainingFragment fragment = new BadgesDetailForTrainingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The training and button flag are set only when arguments exist; both newInstance methods
        // always supply them.
        if (args != null) {
            // The cast assumes the factory returns a Training for the "Training" type.
            this.training = (Training) EntitiesFactory.entityForUID("Training", args.getString(ARG_TRAINING_ID));
            this.shouldShowActionButton = args.getBoolean(ARG_SHOW_CONTINUE_BUTTON);
        }
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();

        StyleManager styleManager = StyleManager.sharedInstance();

        if (getView() != null) {
            getView().setBackgroundColor(styleManager.colorForKey("badges.section.background"));
        }

        styleManager.configureButton(actionButton, "defaultButton");

        // On tablet, don't display header
        if (ConfigurationManager.isTablet()) {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void configureHeader() {
        TrainingCategory category = training.getRootCategory();
        // An empty subtitle stands in when the training has no root category.
        headerView.bind(training.getTitle(),  category != null ? category.getTitle() : "");
    }

    @Override
    protected void configureSection() {
        ImmutableList<Badge> badges = training.getBadges();
        int unlocked = 0;
        for (Badge badge : badges){
            if (badge.isUnlocked()){
                unlocked += 1;
            }
        }
        // With 3 of 8 badges unlocked the title is "3/8 " followed by the localized caption.
        String sectionTitle = unlocked + "/" + badges.size() + " " + LocalizationManager.localizedString("ProfileBadgeViewController.badges.count.caption");
        SpannableStringBuilder sectionTitleSpannable = new SpannableStringBuilder(sectionTitle);
        // The primary span covers the text before the first space, so "3/8" has length 3. The
        // secondary span starts after that space, at index 4, and runs to the end, so a caption
        // with spaces stays in one span.
        int primaryLength = sectionTitle.split(" ")[0].length();
        sectionTitleSpannable.setSpan(new StyleableSpan("badges.section.primary.text"), 0, primaryLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sectionTitleSpannable.setSpan(new StyleableSpan("badges.section.secondary.text"), primaryLength + 1, sectionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sectionView.setText(sectionTitleSpannable);
    }

    @Override
    protected void configureActionButton() {
        actionButton.setVisibility(shouldShowActionButton ? View.VISIBLE : View.GONE);
        // An inaccessible training gets the download label, a completed one the open label, and
        // any other the complete label; the text is uppercased in the default locale.
        String actionTitle = !training.isAccessible() ? "globals.download"
                : (training.isCompleted()
                    ? "ProfileBadgeViewController.openTraining.button"
                    : "ProfileBadgeViewController.completeTraining.button");
        actionButton.setText(LocalizationManager.localizedString(actionTitle).toUpperCase(Locale.getDefault()));
    }

    @Override
    protected RecyclerView.Adapter onAdapterNeeded() {
        // Badge order comes from Badge.sortedBadgesForTraining on the default Realm.
        return new BadgeDetailAdapter(Badge.sortedBadgesForTraining(RealmManager.sharedInstance().getDefaultRealm(), training), getContext());
    }

    @OnClick(R.id.footerBadgeListButton)
    public void onActionButtonClick() {
        // Opens the training whichever label the button shows.
        NavigationUtils.INSTANCE.showTraining(requireContext(), training);
    }
}
