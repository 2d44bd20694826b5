/*
 * A dialog container fragment that shows one badge's description. The factories store the badge as
 * its uid and its training's uid in the arguments bundle, plus a flag for opening from settings.
 * onCreate rebuilds the Badge from those ids, and onViewCreated hands it to the bound description
 * view before updating the dialog. Without a badge only the flag is stored, so badge stays null
 * and the description view keeps its default texts.
 */
package com.cylelix.lom.dialogs.badges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;

public class BadgeDialogFragment extends AbstractDialogContainerFragment {

    private static final String ARG_BADGE_ID = "arg_badge_id";
    private static final String ARG_BADGE_TRAINING_ID = "arg_badge_training_id";
    private static final String ARG_FROM_SETTINGS = "arg_from_settings";

    @BindView (R.id.description_view)
    BadgeDialogDescriptionView descriptionView;

    protected Badge badge;
    private boolean fromSettings;

    
    public static BadgeDialogFragment newInstanceForUnlocking(Badge badge) {
        return newInstance(badge, false);
    }

    
    public static BadgeDialogFragment newInstanceForOpenBadge(boolean fromSettings) {
        return newInstance(null, fromSettings);
    }

    /**
     * When a badge is given, badge.getTraining() must be non-null, since its uid is stored too.
     */
    public static BadgeDialogFragment newInstance(Badge badge, boolean fromSettings) {
        BadgeDialogFragment fragment = new BadgeDialogFragment();

        Bundle arguments = new Bundle();
        if (badge!=null) {
            arguments.putString(ARG_BADGE_ID, badge.getUid());
            arguments.putString(ARG_BADGE_TRAINING_ID, badge.getTraining().getUid());
        }
        arguments.putBoolean(ARG_FROM_SETTINGS, fromSettings);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override protected int getLayoutResource() {
        return R.layout.fragment_badge_dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factories always set a bundle. The badge is looked up only when a badge id was
        // stored, so the open-badge factory path leaves it null.
        if (!TextUtils.isEmpty(getArguments().getString(ARG_BADGE_ID))) {
            badge = Badge.badgeForTraining(getArguments().getString(ARG_BADGE_ID), getArguments().getString(ARG_BADGE_TRAINING_ID));
        }
        fromSettings = getArguments().getBoolean(ARG_FROM_SETTINGS);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment so the description view's button can dismiss it; the badge may be
        // null here.
        descriptionView.configureWithBadge(badge, this);
        updateDialog();
    }

    /**
     * Exposes the viewFlipper field inherited from the base container.
     */
    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

}
