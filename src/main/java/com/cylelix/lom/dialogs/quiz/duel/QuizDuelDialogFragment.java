/*
 * Stores the opponent, texts, ids and back stack code as string arguments, then builds one alert
 * screen whose Accept button runs play. play hands SequenceQuizFragment an options bundle. For a
 * revenge it adds the opponent JSON and opens the sequence at once. For a received duel it first
 * starts the duel on the server, fetches its description and passes that JSON instead. A network
 * failure and a sequence that cannot be resolved both end in the same error alert.
 */
package com.cylelix.lom.dialogs.quiz.duel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Duels;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import org.json.JSONObject;

/**
 * Invitation to a quiz duel. Accepting a received duel (duel id given) starts it on the server and
 * plays the quiz against the opponent's recorded run; a revenge (no duel id) plays the quiz to
 * challenge the opponent. The quiz then returns to the given back stack entry.
 */
public class QuizDuelDialogFragment extends AbstractDialogContainerFragment {

    private static final String ARG_OPPONENT = "arg_opponent";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_DUEL_ID = "arg_duel_id";
    private static final String ARG_SEQUENCE_ID = "arg_sequence_id";
    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_BACKSTACK_CODE = "arg_backstack_code";

    /**
     * The quiz is the given one, or else the sequence activityId of training trainingId.
     */
    public static QuizDuelDialogFragment newInstance(SequenceQuiz sequenceQuiz, JSONObject opponent, String title, String message, String duelId, String activityId, String trainingId, String backstackCode, boolean cancelable) {
        Bundle arguments = new Bundle();
        // opponent must be non-null; it is kept as JSON text because a Bundle cannot hold a
        // JSONObject.
        arguments.putString(ARG_OPPONENT, opponent.toString());
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        arguments.putString(ARG_DUEL_ID, duelId);
        // When a quiz is given, its own uid and its training's uid are used instead of activityId
        // and trainingId.
        arguments.putString(ARG_SEQUENCE_ID, sequenceQuiz != null ? sequenceQuiz.getUid() : activityId);
        arguments.putString(ARG_TRAINING_ID, sequenceQuiz != null ? sequenceQuiz.getTraining().getUid() : trainingId);
        arguments.putString(ARG_BACKSTACK_CODE, backstackCode);
        QuizDuelDialogFragment fragment = new QuizDuelDialogFragment();
        fragment.setArguments(arguments);
        // Revenge invitations built by newInstanceForRevenge are always cancellable.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public static QuizDuelDialogFragment newInstanceForRevenge(JSONObject opponent, String activityId, String trainingId, String title, String message, String backstackCode) {
        return newInstance(null, opponent, title, message, null, activityId, trainingId, backstackCode, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolved from the uids each time the view is created, and null when none matches; Accept
        // then shows the error alert instead of playing.
        Sequence sequence = Sequence.sequenceForTraining(getArguments().getString(ARG_SEQUENCE_ID), getArguments().getString(ARG_TRAINING_ID));
        // The buttons are labelled in the training's language when the sequence is known,
        // otherwise in the application's current language.
        String language = sequence != null ? sequence.getTrainingLanguage() : LocalizationManager.INSTANCE.getCurrentLanguageCode();

        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_battle);
        alertDialogView.setTitleText(getArguments().getString(ARG_TITLE));
        alertDialogView.setMessageText(getArguments().getString(ARG_MESSAGE));
        alertDialogView.setPositive("globals.accept", language);
        alertDialogView.setPositiveAction(dialogView -> {
            dismiss();
            if (sequence == null) {
                AlertsUtils.alertInfo(LocalizationManager.localizedString("globals.standard.network.error.message"));
            } else {
                play(sequence);
            }
        });
        alertDialogView.setNegative("globals.later", language);
        alertDialogView.setNegativeAction(dialogView -> dismiss());
        alertDialogView.configure();
        addNewScreen(alertDialogView);
    }

    private void play(Sequence sequence) {
        Bundle options = new Bundle();
        options.putString(SequenceQuizFragment.OPTION_BACKSTACK_CODE, getArguments().getString(ARG_BACKSTACK_CODE));
        // A null duel id marks a revenge, as built by newInstanceForRevenge.
        String duelId = getArguments().getString(ARG_DUEL_ID);
        if (duelId == null) {
            options.putString(SequenceQuizFragment.OPTION_OPPONENT, getArguments().getString(ARG_OPPONENT));
            NavigationUtils.INSTANCE.showSequence(requireActivity(), sequence, options);
            return;
        }
        // The activity is captured before the asynchronous calls, because when the server answers,
        // this dismissed fragment may no longer be attached and requireActivity would throw.
        final Activity activity = requireActivity();
        // The chain starts the duel, then requests its description, then extracts the JSON object
        // from that response. The quiz opens with OPTION_DUEL only after all three steps succeed,
        // and an error at any step shows the network alert.
        Duels.INSTANCE.startDuel(duelId)
                .flatMap(started -> Duels.INSTANCE.duelDescription(duelId))
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .subscribe(duel -> {
                    options.putString(SequenceQuizFragment.OPTION_DUEL, duel.toString());
                    NavigationUtils.INSTANCE.showSequence(activity, sequence, options);
                }, error -> AlertsUtils.alertInfo(LocalizationManager.localizedString("globals.standard.network.error.message")));
    }
}
