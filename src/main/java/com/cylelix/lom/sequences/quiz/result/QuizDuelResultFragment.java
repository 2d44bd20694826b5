/*
 * Shows the outcome of a quiz duel: winner badges, both players' names and avatars, a caption with
 * the user's score, and optional access to the correction. Callers build it with newInstance() and
 * then hand over the QuizManagerDuel through configureWithQuizManager(). onViewCreated() fills the
 * views from that manager, while configureStyle() applies colours, title and avatar borders.
 * Leaving through the back button or the back action records the quiz activity from the manager's
 * start date and duration. It then either syncs the live session or uploads session data, and
 * navigates back to the backstack code given at creation.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.QuizManagerDuel;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;

import java.util.HashMap;
import java.util.Map;

/**
 * quizManager must be set through configureWithQuizManager() before the view is created, because
 * onViewCreated() reads it; a screen recreated by the system without it goes back.
 */
public class QuizDuelResultFragment extends AbstractQuizResultFragment {

    @BindView(R.id.user_winner_image_view)
    SimpleDraweeView userWinnerImageView;
    @BindView(R.id.opponent_winner_image_view)
    SimpleDraweeView opponentWinnerImageView;
    @BindView(R.id.separator1)
    View separator1;
    @BindView(R.id.result_text_view)
    TextView resultTextView;
    @BindView(R.id.separator2)
    View separator2;
    @BindView(R.id.user_name_text_view)
    TextView usernameTextView;
    @BindView(R.id.user_avatar_image_view)
    AvatarLettersView userImageView;
    @BindView(R.id.opponent_name_text_view)
    TextView opponentNameTextView;
    @BindView(R.id.opponent_avatar_image_view)
    AvatarLettersView opponentImageView;

    /**
     * The same instance is passed to the correction screen in onCorrectionClick().
     */
    private QuizManagerDuel quizManager;
    /**
     * Keys read with optString() from the opponent data, which yields an empty string when a key
     * is absent.
     */
    private static final String FIRSTNAME_KEY = "firstname";
    private static final String LASTNAME_KEY = "lastname";

    /**
     * Only uids and the backstack code go into the arguments; the quiz manager cannot travel in
     * the Bundle and is handed over separately. A null sequence stores just the backstack code.
     */
    public static QuizDuelResultFragment newInstance(SequenceQuiz sequence, String backstackCode) {
        QuizDuelResultFragment fragment = new QuizDuelResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString("arg_backstack_code", backstackCode);
        if (sequence != null) {
            arguments.putString("arg_sequence_uid", sequence.getUid());
            arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        }
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so both the back action and the recreation path in onViewCreated() have it
        // before any click.
        backstackCodeToGoBackTo = getArguments().getString("arg_backstack_code");
        // The inherited onBackAction is given the same behaviour as the back button,
        // sendSessionAndGoBack().
        onBackAction = new Runnable() {
            @Override
            public void run() {
                sendSessionAndGoBack();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system: the quiz manager the quiz screen handed over is gone, so the
        // screen goes back where its back button leads.
        if (quizManager == null) {
            // Flag 0 pops every entry above the one named by the backstack code, keeping that
            // named entry on the stack.
            getParentFragmentManager().popBackStack(backstackCodeToGoBackTo, 0);
            return;
        }

        // Visibility is decided once here; willShowCorrection() needs correction enabled on the
        // sequence and at least one answered question.
        correctionButton.setVisibility(willShowCorrection() ? View.VISIBLE : View.GONE);

        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());

        usernameTextView.setText(Learner.currentLearner().getFullName());

        // Each name part comes from optString(), so a missing key contributes an empty string; the
        // two parts are always joined with one space.
        String firstname = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(FIRSTNAME_KEY));
        String lastname = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(LASTNAME_KEY));
        opponentNameTextView.setText(firstname + " " + lastname);

        // Win puts the badge on the user, Lose on the opponent, Draw on both; Unknown shows a
        // placeholder and sets no badge.
        switch (quizManager.getDuelResult()) {
            case Unknown:
                resultTextView.setText("---");
                break;
            case Win:
                resultTextView.setText(LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.duelWon.caption", trainingLanguage));
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", userWinnerImageView);
                break;
            case Lose:
                resultTextView.setText(LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.duelLost.caption", trainingLanguage));
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", opponentWinnerImageView);
                break;
            case Draw:
                resultTextView.setText(LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.duelDraw.caption", trainingLanguage));
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", userWinnerImageView);
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", opponentWinnerImageView);
                break;
            default:
                break;
        }

        // Picks the caption by score: 0 uses the zero key, 1 the one key, any other value the many
        // key. POINTS gets the number itself, e.g. a score of 3 fills POINTS with "3".
        String captionKey = "";
        switch (quizManager.getComputedUserScore()) {
            case 0:
                captionKey = "SequenceQuizChallengeDuelCreationEndViewController.result.zero.caption";
                break;
            case 1:
                captionKey = "SequenceQuizChallengeDuelCreationEndViewController.result.one.caption";
                break;
            default:
                captionKey = "SequenceQuizChallengeDuelCreationEndViewController.result.many.caption";
                break;
        }
        Map<String, String> translationValues = new HashMap<>();
        translationValues.put("POINTS", String.valueOf(quizManager.getComputedUserScore()));
        captionTextView.setText(LocalizationManager.localizedStringWithPlaceholders(captionKey, translationValues, trainingLanguage));

        // Both avatar URLs are built from a "user/<id>/avatar" path; the opponent's id comes from
        // its "guid" entry.
        String userRankingImageDownloadUrl = Learner.getAvatarRankingImageDownloadUrl("user/" + Learner.currentLearner().getUid() + "/avatar");
        String opponentRankingImageDownloadUrl = Learner.getAvatarRankingImageDownloadUrl("user/" + quizManager.getOpponentData().optString("guid") + "/avatar");

        // Each avatar is bound with its download URL, its initials and the training's assets
        // manager.
        opponentImageView.bind(opponentRankingImageDownloadUrl, Learner.getInitials(quizManager.getOpponentData()), assetsManager);
        userImageView.bind(userRankingImageDownloadUrl, Learner.getInitials(Learner.currentLearner()), assetsManager);

    }

    public void configureWithQuizManager(QuizManagerDuel quizManager) {
        this.quizManager = quizManager;
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();

        style.configureTextView(usernameTextView, "sequence.end.caption.text", "title");
        style.configureTextView(opponentNameTextView, "sequence.end.caption.text", "title");
        style.configureTextView(resultTextView, "sequence.end.caption.text", "title");

        titleTextView.setText(LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.title", trainingLanguage));

        int separatorColor = style.colorForKey("sequence.quizGame.opponentView.separator");
        separator1.setBackgroundColor(separatorColor);
        separator2.setBackgroundColor(separatorColor);

        int borderColor = style.colorForKey("sequence.quizGame.opponentView.avatarBorder");
        // The pixel size is widened to float for addBorder; both avatars get the same colour and
        // width.
        float borderWidth = getResources().getDimensionPixelSize(R.dimen.quiz_duel_result_avatar_border);
        FrescoUtils.INSTANCE.addBorder(opponentImageView, borderColor, borderWidth);
        FrescoUtils.INSTANCE.addBorder(userImageView, borderColor, borderWidth);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_duel_result;
    }

    /**
     * sequenceQuiz() and quizManager are checked for null first, so this returns false rather than
     * throwing when either is missing.
     */
    private boolean willShowCorrection() {
        return sequenceQuiz() != null && quizManager != null && sequenceQuiz().isCorrectionEnabled() && !quizManager.getAnsweredQuestions().isEmpty();
    }

    /**
     * The activity is inserted first, then the upload or live sync is started, and navigation back
     * happens last.
     */
    private void sendSessionAndGoBack() {
        // The total duration is divided by 1000.0 as a double, so 45000 gives 45.0; the fifth
        // argument is true only when live mode is off.
        ActivitiesTracker.INSTANCE.insertActivity(null, sequenceQuiz(), quizManager.getStartDate(), quizManager.getTotalQuizDuration() / 1000.0, !sequenceQuiz().isLiveEnabled(), new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                quizManager.configureSession(session);
                // Only sessions outside live mode are marked uploadable, in line with the upload
                // path below; live sessions go through the live sync instead.
                if (!sequence.isLiveEnabled()) {
                    session.setCanBeUploaded(true);
                }
            }
        });
        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        } else {
            SessionDataManager.sharedInstance().uploadData();
        }
        NavigationUtils.INSTANCE.goBack(backstackCodeToGoBackTo);
    }

    @OnClick(R.id.correction_button)
    public void onCorrectionClick() {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        // The correction screen gets the same manager instance, so it works from the answered
        // questions of this duel.
        QuizCorrectionFragment correctionFragment = QuizCorrectionFragment.newInstance(sequenceQuiz());
        correctionFragment.configureWithQuizManager(quizManager);
        // Unlike QuizResultFragment, which posts a navigation event, this screen pushes the
        // correction through NavigationUtils directly.
        NavigationUtils.INSTANCE.showFragment(correctionFragment);
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        sendSessionAndGoBack();
    }

}
