/*
 * Hosts the microlearning setup flow for one training as a sequence of dialog screens. Its
 * arguments carry the training id, an optional profiling sequence id and the cancel flag, and
 * onCreate resolves them into entities. onViewCreated picks the first screen. A profiling gets an
 * after-profiling intro; otherwise the configuration screen opens directly when the training
 * already has a path, or a presentation screen comes first. The intro screens lead to
 * configuration, whose validation opens the result screen, and onResume refreshes that screen's
 * notification message from the current system setting.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.notifications.NotificationManager;

public class MicroLearningDialogFragment extends AbstractDialogContainerFragment {
    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_SEQUENCE_ID = "arg_sequence_id";
    private static final String ARG_ALLOW_CANCEL = "arg_allow_cancel";

    /**
     * Entry without profiling: the caller chooses whether cancelling is allowed, and no sequence
     * id is stored.
     */
    public static MicroLearningDialogFragment newInstance(Training training, boolean allowCancel) {
        final Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putBoolean(ARG_ALLOW_CANCEL, allowCancel);

        final MicroLearningDialogFragment fragment = new MicroLearningDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Entry after profiling: it stores both the training id and the sequence id, and always
     * forbids cancelling.
     */
    public static MicroLearningDialogFragment newInstance(SequenceProfiling sequenceProfiling) {
        final Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, sequenceProfiling.getTraining().getUid());
        args.putString(ARG_SEQUENCE_ID, sequenceProfiling.getUid());
        args.putBoolean(ARG_ALLOW_CANCEL, false);

        final MicroLearningDialogFragment fragment = new MicroLearningDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private Training training;
    private SequenceProfiling profiling;
    private boolean allowCancel;

    private MicroLearningResultView resultScreen;

    private String languageCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Entities are looked up from the ids in the arguments rather than passed in directly,
            // so a recreated fragment rebuilds them the same way.
            training = (Training) EntitiesFactory.entityForUID("Training", getArguments().getString(ARG_TRAINING_ID));
            languageCode = LocalizationManager.INSTANCE.getCurrentLanguageCode();
            // Cancellation is forbidden just after profiling.
            allowCancel = getArguments().getBoolean(ARG_ALLOW_CANCEL);

            String sequenceUID = getArguments().getString(ARG_SEQUENCE_ID);
            // Only the profiling entry stores a sequence id. A missing or empty id leaves
            // profiling null.
            if (!TextUtils.isEmpty(sequenceUID)) {
                this.profiling = (SequenceProfiling) Sequence.sequenceForTraining(sequenceUID, this.training.getUid());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setCancelable(allowCancel);

        // The profiling check comes first, so a profiling-based dialog always shows its intro,
        // even when the training path already exists.
        if (this.profiling == null) {
            if (training.isTrainingPathGenerated()) {
                showMicroLearningConfigurationScreen();
            } else {
                showMicroLearningPresentationScreen();
            }
        } else {
            showMicroLearningProfilingScreen();
        }

        // Runs after the first screen has been added.
        updateDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resultScreen is set only after the configuration is validated, so resumes before that
        // skip this refresh.
        if (this.resultScreen != null) {
            // In the case the user comes back from the system settings,
            // and enables the notifications there, the microlearning
            // dialog is updated accordingly.
            this.resultScreen.updateNotificationMessage(NotificationManager.sharedInstance().notificationsEnabled(getContext()));

            updateDialog();
        }
    }

    private void showMicroLearningConfigurationScreen() {
        MicroLearningConfigurationView microLearningConfigurationView = new MicroLearningConfigurationView(getContext());

        microLearningConfigurationView.configure(training,
                                                 profiling,
                                                 allowCancel,
                                                 view -> showResultScreen(),
                                                 view -> MicroLearningDialogFragment.this.dismiss());
        addNewScreenAndGo(microLearningConfigurationView);
    }

    private void showMicroLearningPresentationScreen() {
        AlertDialogView dialogView = new AlertDialogView(getContext());
        dialogView.setIconResLottie(R.raw.animation_micro_learning);
        dialogView.setTitle("MicroLearningPopupViewController.title", languageCode);
        dialogView.setMessage("MicroLearningPopupViewController.microLearningPresentation.message", languageCode);
        dialogView.setPositive("globals.continue", languageCode);
        // Continue moves on to the configuration screen, the same as the profiling intro.
        dialogView.setPositiveAction(view -> showMicroLearningConfigurationScreen());
        dialogView.configure();
        addNewScreenAndGo(dialogView);
    }

    private void showMicroLearningProfilingScreen() {
        AlertDialogView dialogView = new AlertDialogView(getContext());
        dialogView.setIconResLottie(R.raw.animation_micro_learning);
        dialogView.setTitle("MicroLearningPopupViewController.title", languageCode);
        dialogView.setMessage("MicroLearningPopupViewController.afterProfilingPresentation.message", languageCode);
        dialogView.setPositive("globals.continue", languageCode);
        dialogView.setPositiveAction(view -> showMicroLearningConfigurationScreen());
        dialogView.configure();
        addNewScreenAndGo(dialogView);
    }

    /**
     * The result screen's first action closes the dialog. The second opens the app's system
     * details page so notifications can be enabled there, and onResume picks up the change on
     * return.
     */
    private void showResultScreen() {
        resultScreen = new MicroLearningResultView(getContext());
        resultScreen.configure(training,
                               NotificationManager.sharedInstance().notificationsEnabled(getContext()),
                               v -> dismiss(),
                               v -> NavigationUtils.INSTANCE.startInstalledAppDetailsActivity(getContext()));
        addNewScreenAndGo(resultScreen);
    }
}
