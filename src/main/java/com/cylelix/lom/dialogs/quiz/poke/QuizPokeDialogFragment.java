/*
 * Shows a yes/no alert that asks whether to poke a duel opponent. On "yes" it posts a
 * QuizPokeEvent with the opponent's id on the default EventBus. newInstance stores the duel JSON
 * as text in the arguments, plus the sequence and training ids when a quiz is given. onCreate
 * rebuilds the quiz, the training and the duel objects from those arguments, and onViewCreated
 * builds the alert from them. When there is a training, its language is used for every localized
 * string; otherwise the app-wide current language is used.
 */
package com.cylelix.lom.dialogs.quiz.poke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QuizPokeDialogFragment extends AbstractDialogContainerFragment {

    public QuizPokeDialogFragment() {
        // Required empty public constructor
    }

    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_SEQUENCE_ID = "arg_sequence_id";
    private static final String ARG_DUEL_DATA = "arg_duel_data";

    /**
     * Key of the opponent's learner id inside the "opponent" object. It is read only when the user
     * answers yes.
     */
    private static final String LEARNER_UID_KEY = "guid";

    private static final String OPPONENT_KEY = "opponent";
    private static final String FIRSTNAME_KEY = "firstname";
    private static final String LASTNAME_KEY = "lastname";
    private static final String AVATAR_KEY = "avatar";

    protected SequenceQuiz sequenceQuiz;
    protected Training training;
    private JSONObject duelData;
    private JSONObject opponentDuelData;

    public static QuizPokeDialogFragment newInstance(JSONObject duelData, SequenceQuiz sequenceQuiz) {
        QuizPokeDialogFragment quizPlayDialogFragment = new QuizPokeDialogFragment();
        Bundle args = new Bundle();
        // Bundle has no slot for a JSONObject, so the duel data travels as its JSON text and
        // onCreate parses it back.
        args.putString(ARG_DUEL_DATA, duelData.toString());
        // With a null quiz no ids are stored, so onCreate leaves sequenceQuiz and training null
        // and the alert falls back to the global language.
        if (sequenceQuiz != null) {
            args.putString(ARG_SEQUENCE_ID, sequenceQuiz.getUid());
            args.putString(ARG_TRAINING_ID, sequenceQuiz.getTraining().getUid());
        }
        quizPlayDialogFragment.setArguments(args);
        return quizPlayDialogFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sequenceID = getArguments().getString(ARG_SEQUENCE_ID);
        String trainingID = getArguments().getString(ARG_TRAINING_ID);

        if (!TextUtils.isEmpty(sequenceID)) {
            // The sequence is looked up by both ids and cast to SequenceQuiz.
            sequenceQuiz = (SequenceQuiz)Sequence.sequenceForTraining(sequenceID, trainingID);
            training = sequenceQuiz.getTraining();
        }
        // A parse failure is only printed, which leaves duelData and opponentDuelData null.
        try {
            duelData = new JSONObject(getArguments().getString(ARG_DUEL_DATA));
            // optJSONObject returns null instead of throwing when there is no "opponent" object.
            opponentDuelData = duelData.optJSONObject(OPPONENT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPokeView();
    }

    /**
     * Payload posted when the poke is confirmed; learnerID holds the opponent's "guid" value.
     */
    public static class QuizPokeEvent {
        public String learnerID;

        public QuizPokeEvent(String learnerID) {
            this.learnerID = learnerID;
        }
    }

    private void showPokeView() {
        String opponentFirstname = ValuesUtils.stringFromObject(opponentDuelData.optString(FIRSTNAME_KEY));
        String opponentLastname = ValuesUtils.stringFromObject(opponentDuelData.optString(LASTNAME_KEY));

        String language = training != null ? training.getCurrentLanguageCode() : LocalizationManager.INSTANCE.getCurrentLanguageCode();

        Map<String, String> replace = new HashMap<>();
        // USER_NAME in the localized message is replaced by first and last name joined by a space;
        // for example firstname "Ana" and lastname "Ruiz" give "Ana Ruiz".
        replace.put("USER_NAME", opponentFirstname + " " + opponentLastname);

        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_battle);
        alertDialogView.setTitle("PokePopupViewController.poke.title", language);
        alertDialogView.setMessageText(LocalizationManager.localizedStringWithPlaceholders("PokePopupViewController.poke.message", replace, language));
        alertDialogView.setPositive("globals.yes", language);
        // The dialog is dismissed first; then the opponent id is read again from duelData and
        // posted, so subscribers get the event after the dismissal request.
        alertDialogView.setPositiveAction(dialogView -> {
            dismiss();
            String learnerID = ValuesUtils.stringFromObject(duelData.optJSONObject(OPPONENT_KEY).optString(LEARNER_UID_KEY));
            EventBus.getDefault().post(new QuizPokeEvent(learnerID));
        });
        alertDialogView.setNegative("globals.no", language);
        alertDialogView.setNegativeAction(dialogView -> {
            dismiss();
        });
        alertDialogView.configure();
        // configure() runs after every setter, and only then is the alert handed to the container
        // as a new screen.
        addNewScreen(alertDialogView);
    }
}
