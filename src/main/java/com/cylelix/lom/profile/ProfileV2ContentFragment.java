/*
 * Builds the learner profile screen: a header with avatar, banner, name and job title, a row of
 * statistic columns chosen by the app configuration, and a badge list whose layout depends on
 * whether the configuration enables multiple trainings. onStart fetches the current learner once
 * and passes it through each configure step, then the fragment stays registered on the default
 * EventBus until onStop, so an avatar update reloads only the avatar while started. A
 * configuration change rebuilds only the badges and the banner padding. The view fields are
 * assigned by the companion ViewBinding class, and configureStyle takes every color and text style
 * from the shared StyleManager.
 */
package com.cylelix.lom.profile;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.data.types.ProfileIndicatorFormatType;
import com.cylelix.lom.data.types.ProfileIndicatorType;
import com.cylelix.lom.events.AvatarUpdatedEvent;
import com.cylelix.lom.events.ChangeAvatarEvent;
import com.cylelix.lom.profile.badges.BadgeByTrainingAdapter;
import com.cylelix.lom.profile.badges.BadgeDetailAdapter;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManagerModel;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.configurationManager.StyleableSpan;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;
import com.cylelix.lom.views.itemDecorators.SpacingItemDecorator;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileV2ContentFragment extends AbstractFragment {
    /**
     * Takes no arguments and sets no argument bundle; all content comes from the current learner
     * and configuration at start time.
     */
    public static ProfileV2ContentFragment newInstance() {
        ProfileV2ContentFragment fragment = new ProfileV2ContentFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile_v2_content;
    }

    @BindView(R.id.avatar) CircularImageView avatarImageView;
    @BindView(R.id.avatar_image) AvatarLettersView avatarImageImageView;
    @BindView(R.id.banner) HeaderImageView bannerImageView;
    @BindView(R.id.name) TextView nameTextView;
    @BindView(R.id.function) TextView functionTextView;
    @BindView(R.id.appbar) AppBarLayout headerLayout;
    @BindView(R.id.profile_stats_list) LinearLayout statsLayout;
    @BindView(R.id.no_data) NoDataView noDataView;
    @BindView(R.id.badgeTitle) TextView badgeTitle;
    @BindView(R.id.badgeByTraining) RecyclerView badgesRecyclerView;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.edit) ImageButton editButton;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.separator) View separator;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so onEvent is only delivered while the fragment is
        // started; EventBus rejects a second register of the same subscriber, so this must not be
        // repeated without an unregister in between.
        EventBus.getDefault().register(this);
        // One learner instance feeds all configure steps, so they show a consistent snapshot;
        // configureSkills currently does nothing.
        Learner learner = Learner.currentLearner();
        configureStatistics(learner);
        configureSkills(learner);
        configureBadges(learner);
        configureLearnerInfo(learner);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The badge grid re-reads its column count from resources, so rebuilding here lets a value
        // that differs by configuration take effect.
        configureBadges(Learner.currentLearner());
        bannerImageView.updatePadding();
    }

    @Override
    protected void configureStyle() {
        StyleManager style = StyleManager.sharedInstance();

        avatarImageView.setBorderColor(style.colorForKey("profile.avatar.border"));
        avatarImageView.setBackgroundColor(style.colorForKey("leaderboard.header.placeholder.background"));

        int backgroundColor = style.colorForKey("profile.background");
        coordinatorLayout.setBackgroundColor(backgroundColor);
        headerLayout.setBackgroundColor(backgroundColor);

        style.configureTextView(nameTextView, "profile.title.text");
        style.configureAlignment(nameTextView, style.alignmentForKey("profile.title.text"));

        style.configureTextView(functionTextView, "profile.subtitle.text");
        style.configureAlignment(functionTextView, style.alignmentForKey("profile.subtitle.text"));

        noDataView.configure("ui/placeholders/my_trainings.png", LocalizationManager.localizedString("MyTrainingsViewController.noTrainings.caption"), AssetsManager.Companion.sharedInstance());

        separator.setBackgroundColor(style.colorForKey("profile.section.separator"));
    }

    private void configureLearnerInfo(Learner learner) {
        loadAvatar(learner);

        bannerImageView.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding);
        bannerImageView.setCover(AssetsManager.Companion.sharedInstance(), "customer/covers/profile.jpg");

        nameTextView.setText(learner.getFullName());
        // TextUtils.isEmpty treats null and "" alike, so a missing title hides the subtitle; the
        // else branch restores visibility because onStart can run again after the view was hidden.
        if (TextUtils.isEmpty(learner.getTitle())) {
            functionTextView.setVisibility(View.GONE);
        }
        else {
            functionTextView.setVisibility(View.VISIBLE);
            functionTextView.setText(learner.getTitle());
        }

        // The edit button appears only when an edition URL is configured, and it is tinted each
        // time it is shown.
        if (TextUtils.isEmpty(AppConfig.sharedInstance().editionUrlRaw())) {
            editButton.setVisibility(View.GONE);
        }
        else {
            editButton.setImageResource(R.drawable.ic_edit);
            DrawableUtils.tintImageDrawable(editButton, StyleManager.sharedInstance().colorForKey("profile.picto"));
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadAvatar(Learner learner) {
        // The avatar view receives both the image URL and the learner's initials along with the
        // asset manager.
        avatarImageImageView.bind(learner.getAvatarImageDownloadUrl(), Learner.getInitials(learner), AssetsManager.Companion.sharedInstance());
    }

    private void configureStatistics(Learner learner) {
        // A null profile list means no statistic is built and the method returns before touching
        // the stats row.
        List<ConfigurationManagerModel.Ui.Profile> profileList = ConfigurationManager.get().getUi().getProfile();
        if (profileList == null) {
            return;
        }

        List<StatDescription> stats = new ArrayList<>();

        // Columns follow the order of the configured list; a type listed twice produces two
        // columns, and a type the switch does not handle adds nothing.
        for (ConfigurationManagerModel.Ui.Profile profile : profileList) {
            ProfileIndicatorType type = ProfileIndicatorType.fromString(profile.getType());
            switch (type) {
                case TIME:
                    stats.add(buildHoursSpent(learner));
                    break;

                case STUDIOUSNESS:
                    stats.add(buildStudiousness(learner));
                    break;

                case COMPLETED_TRAININGS:
                    stats.add(buildCompletedTraining(learner));
                    break;

                case TOTAL_POINTS:
                    stats.add(buildTotalPoints(learner));
                    break;

                case TOTAL_PROGRESS:
                    stats.add(buildTotalProgress(learner));
                    break;

                case METADATA:
                    stats.add(buildMetadata(learner, profile));
                    break;
            }
        }

        // Zero width with weight 1 splits the row evenly, for example three stats each take a
        // third of the width; one params object is reused for every column.
        LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnLayoutParams.weight = 1;
        // Clearing first keeps columns from piling up when onStart runs again.
        statsLayout.removeAllViews();
        for(StatDescription statDescription : stats) {
            StatisticView statisticView = new StatisticView(getContext());
            statisticView.setData(statDescription);
            statsLayout.addView(statisticView, columnLayoutParams);
        }
    }

    private void configureSkills(Learner learner) {

    }

    private void configureBadges(Learner learner) {
        configureBadgesSection();
        // Decorations are added on every rebuild, so removing them all first stops spacing or
        // dividers from stacking after a restart or configuration change.
        while (badgesRecyclerView.getItemDecorationCount() > 0) {
            badgesRecyclerView.removeItemDecorationAt(0);
        }
        if (ConfigurationManager.get().getMultiTrainings()) {
            configureBadgesForMultiTrainings(learner);
        } else {
            configureBadgesForSingleTraining();
        }
    }

    private void configureBadgesForMultiTrainings(Learner learner) {
        int dimension = getResources().getDimensionPixelSize(R.dimen.profile_training_list_divider_height);
        SpacingItemDecorator spacingItemDecorator = new SpacingItemDecorator(dimension, 2, false, true);
        badgesRecyclerView.addItemDecoration(spacingItemDecorator);

        int columnNumber = getResources().getInteger(R.integer.profile_grid_column_number);
        // Column count comes from the profile_grid_column_number integer resource, shared with the
        // single-training layout.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), columnNumber);
        badgesRecyclerView.setLayoutManager(gridLayoutManager);
        badgesRecyclerView.setHasFixedSize(false);
        // Selecting a training opens its badges screen through NavigationUtils.
        BadgeByTrainingAdapter badgesByTrainingAdapter = new BadgeByTrainingAdapter(getContext(), learner, new BadgeByTrainingAdapter.OnBadgeDetailForTrainingListener() {
            @Override
            public void onTrainingSelected(Training training) {
                NavigationUtils.INSTANCE.showBadgesForTraining(training, true);
            }
        });
        badgesRecyclerView.setAdapter(badgesByTrainingAdapter);

        // Exactly one of the placeholder and the list is visible: an empty adapter shows the
        // placeholder, otherwise the list.
        noDataView.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        badgesRecyclerView.setVisibility(badgesRecyclerView.getAdapter().getItemCount() != 0 ? View.VISIBLE : View.GONE);
    }

    private void configureBadgesForSingleTraining() {
        int columnNumber = getResources().getInteger(R.integer.profile_grid_column_number);
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), columnNumber);
        badgesRecyclerView.setLayoutManager(gridLayoutManager);
        badgesRecyclerView.setHasFixedSize(false);

        // Badges of the current training are read, already sorted, from the default Realm.
        List<Badge> badgeList = Badge.sortedBadgesForTraining(RealmManager.sharedInstance().getDefaultRealm(), Training.currentTraining());
        BadgeDetailAdapter adapter = new BadgeDetailAdapter(badgeList, getContext());

        badgesRecyclerView.setAdapter(adapter);
        badgesRecyclerView.addItemDecoration(new DividerItemDecorator(getContext(),
                getFullDivider(), 0, false, false));

        // In this mode the placeholder is always hidden; an empty badge list hides both the list
        // and its title instead.
        noDataView.setVisibility(View.GONE);
        badgesRecyclerView.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        badgeTitle.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the divider drawable for the single-training list: a separator-colored square of
     * dividerHeight on each side, inset by the horizontal padding on the left and right.
     */
    private InsetDrawable getFullDivider() {
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.header_list_divider_height);
        int dividerInset = getResources().getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding);

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(StyleManager.sharedInstance().colorForKey("profile.section.separator"));
        dividerDrawable.setSize(dividerHeight, dividerHeight);

        return new InsetDrawable(dividerDrawable, dividerInset, 0, dividerInset, 0);
    }

    protected void configureBadgesSection() {
        StyleManager style = StyleManager.sharedInstance();

        // With multiple trainings the title is only the localized caption; otherwise it is
        // prefixed with an earned/total count.
        if(ConfigurationManager.get().getMultiTrainings()) {
            style.configureTextView(badgeTitle, "profile.section.text");
            style.configureAlignment(badgeTitle, style.alignmentForKey("profile.section.text"));
            badgeTitle.setText(LocalizationManager.localizedString("ProfileBadgeViewController.badges.count.caption"));
        } else {
            // Only alignment is set here, because the text styles come from the spans applied
            // below.
            style.configureAlignment(badgeTitle, style.alignmentForKey("profile.section.text"));

            ImmutableList<Badge> badges = Training.currentTraining().getBadges();

            // Counts badges whose isUnlocked is true; an empty badge list gives 0 and a "0/0"
            // prefix.
            int earnedBadges = 0;
            for (Badge badge : badges) {
                if (badge.isUnlocked()) {
                    earnedBadges++;
                }
            }

            // For example 3 unlocked out of 10 gives "3/10 " followed by the caption.
            String statusString = earnedBadges + "/" + badges.size() + " "+ LocalizationManager.localizedString("ProfileBadgeViewController.badges.count.caption");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(statusString);

            // The length up to the first space marks the count, e.g. 4 for "3/10"; the primary
            // style covers 0 to 4 and the secondary style starts at 5, skipping the space.
            int split = statusString.split(" ")[0].length();
            stringBuilder.setSpan(new StyleableSpan("badges.section.primary.text"), 0, split, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleableSpan("badges.section.secondary.text"), split +1, statusString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            badgeTitle.setText(stringBuilder);
        }
    }

    private boolean canShowInitialAvatar() {
        Learner currentLearner = Learner.currentLearner();
        return !TextUtils.isEmpty(currentLearner.getFirstname()) || !TextUtils.isEmpty(currentLearner.getLastname());
    }

    private StatDescription buildHoursSpent(Learner learner) {
        String time = overallTimeSpentString(learner.getOverallTimeSpent());
        return new StatDescription(time, LocalizationManager.localizedString("StatisticsDynamicViewController.timeSpent.title"));
    }

    /**
     * Minutes are the remainder within the hour and hours are truncated: 3725 s gives 1 and 2, so
     * "1h02"; 600 s gives "10m"; anything from 1 to 59 s shows "1m", and exactly 0 shows "0m".
     */
    private String overallTimeSpentString(double timeInSeconds) {
        int minutes = (int) ((timeInSeconds / 60) % 60);
        int hours   = (int) ((timeInSeconds / 3600));

        if(timeInSeconds == 0)
            return "0m";

        if(timeInSeconds < 60)
            return "1m";

        if(timeInSeconds < 3600)
            return String.format(Locale.getDefault(), "%dm", minutes);
        else
            return String.format(Locale.getDefault(), "%dh%02d", hours, minutes);
    }

    private StatDescription buildCompletedTraining(Learner learner) {
        return new StatDescription(String.valueOf(learner.getCompletedTrainings()), LocalizationManager.localizedString("UserStatisticsViewController.trainingsCompleted.caption"));
    }

    private StatDescription buildTotalPoints(Learner learner) {
        // Caption key follows the count: 0 picks "none", 1 picks "one", every other value,
        // negatives included, picks "many".
        long totalPoints = learner.getTotalPoints();
        String pointsCaptionKey = "StatisticsDynamicViewController.totalPoints.title.many";
        if (totalPoints == 0) {
            pointsCaptionKey = "StatisticsDynamicViewController.totalPoints.title.none";
        }
        else if (totalPoints == 1) {
            pointsCaptionKey = "StatisticsDynamicViewController.totalPoints.title.one";
        }

        String humanReadableNumber = StringUtils.getHumanReadableNumber(learner.getTotalPoints());
        String pointsCaption = LocalizationManager.localizedString(pointsCaptionKey);
        return new StatDescription(humanReadableNumber, pointsCaption);
    }

    private StatDescription buildStudiousness(Learner learner) {
        // Studiousness is scaled by 100 and truncated toward zero, so 0.876 shows as "87".
        return new StatDescription(String.valueOf((int) (learner.getStudiousness() * 100)), true, LocalizationManager.localizedString("StatisticsDynamicViewController.studiousness.title"));
    }

    private StatDescription buildTotalProgress(Learner learner) {
        // Progress is read against the default Realm and truncated, so 42.9 shows as "42".
        double totalProgress = learner.getTotalProgress(RealmManager.sharedInstance().getDefaultRealm());
        return new StatDescription(String.valueOf((int) totalProgress), true, LocalizationManager.localizedString("ProgressViewController.progress.title"));
    }

    private StatDescription buildMetadata(Learner learner, ConfigurationManagerModel.Ui.Profile profile) {
        String code = profile.getCode();
        String title = profile.getTitle();
        // The entry's code selects which learner metadata value to show, and its title is used as
        // a localization key for the caption.
        Object metadata = learner.getMetadataValue(code);

        ProfileIndicatorFormatType type = ProfileIndicatorFormatType.fromString(profile.getFormat());
        // "-" stays as the value for any format other than INT or STRING, and for a STRING value
        // that is null or empty.
        String value = "-";
        switch (type) {
            case INT:
                value = StringUtils.getHumanReadableNumber(ValuesUtils.integerFromObject(metadata));
                break;

            case STRING:
                String stringValue = ValuesUtils.stringFromObject(metadata);
                if (!TextUtils.isEmpty(stringValue)) {
                    value = stringValue;
                }
                break;
        }

        return new StatDescription(value, false, LocalizationManager.localizedString(title));
    }

    @Subscribe
    public void onEvent(AvatarUpdatedEvent event) {
        loadAvatar(Learner.currentLearner());
    }

    @OnClick(R.id.avatar)
    public void onAvatarClick() {
        // The fragment does not change the avatar itself; it posts an event for whichever
        // subscriber handles avatar changes.
        EventBus.getDefault().post(new ChangeAvatarEvent());
    }

    @OnClick(R.id.edit)
    public void onEditProfileClick() {
        NavigationUtils.INSTANCE.showProfileEdition(getContext(), false);
    }
}
