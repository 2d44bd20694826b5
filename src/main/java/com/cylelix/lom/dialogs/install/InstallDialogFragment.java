/*
 * Looks up one training by the uid stored in its arguments and shows a non-cancellable progress
 * view for it. UpdateEvents for that training drive the view: refresh events set the percentage,
 * while completion or failure dismisses. The download is started only when a DOWNLOAD dialog is
 * first created. Registration moves between the base's start/stop window and this class's
 * stop/destroy window, so events arrive for the whole life of the fragment.
 */
package com.cylelix.lom.dialogs.install;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelix.lom.R;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the progress of a training's download or update until UpdateManager reports it completed
 * or failed (its failures are reported by the main screen). A download is started here; an update
 * is started by whoever shows the dialog. Its dismissal is posted as an InstallDialogDismissedEvent.
 */
public class InstallDialogFragment extends AbstractDialogFragment
{
    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_TYPE = "arg_type";
    private static final String ARG_OPTIONS = "arg_options";

    /**
     * Resolved in onCreate from the uid argument, so it is null before then; onCreateView and
     * onEvent rely on it being set.
     */
    private Training training;
    private InstallDialogType type;
    private ProgressBar progressBar;
    private TextView percentTextView;

    /**
     * Posted once the dialog is gone, whatever the outcome.
     */
    public static class InstallDialogDismissedEvent
    {
    }

    public static InstallDialogFragment newInstance(Training training, InstallDialogType type)
    {
        return newInstance(training, type, null);
    }

    public static InstallDialogFragment newInstance(Training training, InstallDialogType type, Bundle options)
    {
        InstallDialogFragment fragment = new InstallDialogFragment();
        Bundle args = new Bundle();
        // Only the uid and the enum name are stored, which lets the fragment be rebuilt from its
        // arguments; the entity is looked up again in onCreate.
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putString(ARG_TYPE, type.name());
        args.putBundle(ARG_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        training = (Training) EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID));
        type = InstallDialogType.valueOf(requireArguments().getString(ARG_TYPE));
        // The dialog stays until the installation ends.
        setCancelable(false);

        // savedInstanceState is null only on first creation, so a recreated dialog does not start
        // a second download. UPDATE dialogs never start anything here.
        if (savedInstanceState == null && type == InstallDialogType.DOWNLOAD)
        {
            UpdateManager.sharedInstance().startUpdateProcessForTraining(training, training.isOfflineVideos());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_install, container, false);
        StyleManager styleManager = StyleManager.styleManagerForTraining(training);
        view.setBackgroundColor(styleManager.colorForKey("training.popup.background"));

        TextView titleTextView = view.findViewById(R.id.install_title);
        styleManager.configureTextView(titleTextView, "training.popup.title.text");
        titleTextView.setText(training.getTitle());

        TextView messageTextView = view.findViewById(R.id.install_message);
        styleManager.configureTextView(messageTextView, "training.popup.description.text");
        messageTextView.setText(LocalizationManager.localizedString(type == InstallDialogType.DOWNLOAD ? "globals.download" : "LoginViewController.downloadingUpdate.message"));

        progressBar = view.findViewById(R.id.install_progress);
        percentTextView = view.findViewById(R.id.install_percent);
        styleManager.configureTextView(percentTextView, "training.popup.light.text");
        // Starts the display at 0% before any UpdateEvent arrives.
        showProgress(0);
        return view;
    }

    private void showProgress(float progress)
    {
        // progress is a fraction: 0.456 × 100 = 45.6 rounds to 46, which gives bar value 46 and
        // the text "46%".
        int percent = Math.round(progress * 100);
        progressBar.setProgress(percent);
        percentTextView.setText(percent + "%");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event)
    {
        // Only events whose training has this dialog's uid are handled. Events for other
        // trainings, and events without a training, are ignored.
        if (event.getTraining() == null || !training.getUid().equals(event.getTraining().getUid()))
        {
            return;
        }
        if (event.getEventType() == UpdateEvent.UpdateEventType.UpdateRefreshed)
        {
            showProgress(event.getProgress());
        }
        else if (event.getEventType() == UpdateEvent.UpdateEventType.UpdateCompleted
                || event.getEventType() == UpdateEvent.UpdateEventType.UpdateDidFail)
        {
            // dismissAllowingStateLoss is needed because the event can arrive while the fragment
            // is stopped, after its state was saved, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Still listens while the app is left (the base listens from start to stop only), so an
     * installation that ends meanwhile closes the dialog all the same.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart()
    {
        // The registration made in onStop must go before super.onStart registers again, since
        // EventBus throws when a subscriber registers twice. The check covers the first start,
        // when nothing is registered yet.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        // Drops the registration left from onStop, so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Posted after the base handling on every dismissal, including the ones triggered by
        // completion or failure.
        EventBus.getDefault().post(new InstallDialogDismissedEvent());
    }
}
