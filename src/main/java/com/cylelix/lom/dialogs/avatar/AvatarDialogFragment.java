/*
 * Builds one alert screen from the title and message kept in the fragment arguments and adds it to
 * the dialog container once the view exists. The positive button closes the dialog and then posts
 * ChangeAvatarEvent on the default EventBus, while the negative one only closes it. A caller's
 * action set through configureWithDismissAction runs on every dismissal.
 */
package com.cylelix.lom.dialogs.avatar;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.events.ChangeAvatarEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks a learner without an avatar to choose one: Yes opens the image picker (ChangeAvatarEvent),
 * Later only closes.
 */
public class AvatarDialogFragment extends AbstractDialogContainerFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";

    /**
     * The title and message are localization keys or texts.
     */
    public static AvatarDialogFragment newInstanceNoAvatar(String title, String message) {
        // Title and message go into the arguments rather than fields, so they survive the fragment
        // being recreated by the system.
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        AvatarDialogFragment fragment = new AvatarDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The action runs when the dialog closes, whichever button closed it.
     */
    public void configureWithDismissAction(@Nullable Runnable dismissAction) {
        // A null action passes null instead of a wrapping lambda, so run is never called on a null
        // reference.
        setOnDismissListener(dismissAction == null ? null : dialog -> dismissAction.run());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AlertDialogView alertView = new AlertDialogView(getContext());
        alertView.setIconResVector(R.drawable.ic_tab_profile);
        alertView.setTitle(requireArguments().getString(ARG_TITLE));
        alertView.setMessage(requireArguments().getString(ARG_MESSAGE));
        alertView.setPositive("globals.yes");
        alertView.setPositiveAction(button -> {
            // Dismissing before posting means the dialog is already closing when subscribers react
            // to the event.
            dismiss();
            EventBus.getDefault().post(new ChangeAvatarEvent());
        });
        alertView.setNegative("globals.later");
        alertView.setNegativeAction(button -> dismiss());
        alertView.configure();
        addNewScreen(alertView);
    }
}
