package com.cylelix.lom.profile.statistics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.utils.DrawableUtils;

/**
 * A badge's picture on a round background, in the unlocked colour once the badge is earned.
 */
public class BadgeView extends AppCompatImageView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureWithBadge(Badge badge, int lockedColor, int unlockedColor, int backgroundColor) {
        setBackground(DrawableUtils.getRoundDrawable(backgroundColor));
        setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), badge.getBadgeResource(), badge.isUnlocked() ? unlockedColor : lockedColor));
    }
}
