/*
 * A grid tile for one training on the badges screen. newInstance inflates the tile, and the
 * private constructor finds and styles the image and the two texts once. bindData refills them for
 * each training the tile is recycled onto. The count text is worked out on each bind by scanning
 * the training's badges, and a tap hands the training to the listener passed in with it.
 */
package com.cylelix.lom.profile.badges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.RatioPlaceholderImageView;

/**
 * A training's tile in the profile's badge grid: its picture, title and "unlocked/total" badges.
 * A tap opens the training's badges.
 */
public class BadgeByTrainingViewHolder extends RecyclerView.ViewHolder {

    private final RatioPlaceholderImageView imageView;
    private final TextView titleTextView;
    private final TextView countTextView;

    public static BadgeByTrainingViewHolder newInstance(ViewGroup parent, LayoutInflater layoutInflater) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new BadgeByTrainingViewHolder(layoutInflater.inflate(R.layout.view_badge_by_training_item, parent, false));
    }

    private BadgeByTrainingViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.image);
        titleTextView = view.findViewById(R.id.title);
        countTextView = view.findViewById(R.id.subtitle);

        StyleManager style = StyleManager.sharedInstance();
        // The same argument order as the other callers of configure (picto, picto colour, background).
        imageView.configure(ResourcesCompat.getFloat(view.getResources(), R.dimen.fresco_training_banner_ratio),
                R.drawable.ic_no_image, style.colorForKey("training.image.picto"), style.colorForKey("training.image.background"));
        style.configureTextView(titleTextView, "badges.section.primary.text");
        style.configureTextView(countTextView, "badges.section.secondary.text");
    }

    public void bindData(Training training, BadgeByTrainingAdapter.OnBadgeDetailForTrainingListener listener) {
        imageView.setImage(AssetsManager.Companion.sharedInstance(), training.getThumbnailImageDownloadUrl());
        titleTextView.setText(training.getTitle());
        // Unlocked badges are counted on each bind: five badges with two unlocked show "2/5", and
        // a training with no badges shows "0/0".
        int unlocked = 0;
        for (Badge badge : training.getBadges()) {
            if (badge.isUnlocked()) {
                unlocked++;
            }
        }
        countTextView.setText(unlocked + "/" + training.getBadges().size());
        // The click listener is replaced on each bind, so a recycled tile reports the training it
        // now shows.
        itemView.setOnClickListener(view -> listener.onTrainingSelected(training));
    }
}
