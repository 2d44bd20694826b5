/*
 * Displays one badge row: an icon, the badge name and a detail line. onViewCreated looks up the
 * three views, onApplyStyle styles the texts and stores three icon colors from StyleManager, and
 * bindData uses both. For that reason bindData relies on the other two having run first on the
 * same holder.
 */
package com.cylelix.lom.profile.badges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.profile.BindableViewHolder;
import com.cylelix.lom.profile.statistics.BadgeView;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class BadgeViewHolder extends BindableViewHolder<Badge> {

    public static BadgeViewHolder create(ViewGroup parent, LayoutInflater layoutInflater) {
        // Inflates with attachToRoot=false so the RecyclerView can attach the row itself.
        return new BadgeViewHolder(layoutInflater.inflate(R.layout.view_badge_list_item, parent, false));
    }

    private BadgeView badgeIcon;
    private TextView badgeName;
    private TextView badgeDetail;

    /**
     * Icon colors stored once per holder from style keys and reused on every bind.
     */
    private int lockedColor;
    private int unlockedColor;
    private int backgroundColor;

    public BadgeViewHolder(View view) {
        super(view);
    }

    @Override
    protected void onViewCreated(View view) {
        badgeIcon = view.findViewById(R.id.badgeIcon);
        badgeName = view.findViewById(R.id.badgeName);
        badgeDetail = view.findViewById(R.id.badgeDetail);
    }

    @Override
    protected void onApplyStyle(StyleManager styleManager) {
        styleManager.configureTextView(badgeName, "badges.item.title.text");
        styleManager.configureTextView(badgeDetail, "badges.item.description.text");

        lockedColor = styleManager.colorForKey("badges.item.picto.default");
        unlockedColor = styleManager.colorForKey("badges.item.picto.selected");
        backgroundColor = styleManager.colorForKey("badges.item.picto.background");
    }

    @Override
    public void bindData(Badge badge) {
        // The icon receives the locked, unlocked and background colors together and is configured
        // from the badge.
        this.badgeIcon.configureWithBadge(badge, lockedColor, unlockedColor, backgroundColor);
        this.badgeName.setText(badge.getName());
        // Unlocked badges show their own description. Locked ones show the localized "locked"
        // caption in the badge's training language instead of the default language.
        if (badge.isUnlocked()) {
            this.badgeDetail.setText(badge.getBadgeDescription());
        } else {
            this.badgeDetail.setText(LocalizationManager.localizedString("ProfileBadgeTableViewCell.badgeLocked.caption", badge.getTraining().getCurrentLanguageCode()));
        }
    }
}
