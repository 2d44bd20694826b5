/*
 * Abstract base fragment for screens that show one sequence of a training. onCreate loads the
 * sequence from the arguments and builds a tracking ID from its tracking ID plus a timestamp.
 * Every lifecycle callback logs under that ID with the ActivitiesTracker tag, so each instance can
 * be followed separately. onCreateView tints the background and creates the intro view. onResume
 * shows the coaching introduction popup one time, when the coaching flag asks for it.
 */
package com.cylelix.lom.sequences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.messages.MessagePopupFragment;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class SequenceFragment extends AbstractFragment {

    /**
     * Argument keys. Both are read together in onCreate to look up the sequence within its
     * training.
     */
    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";
    protected static final String ARG_TRAINING_UID = "arg_training_uid";

    protected String trainingUid;
    protected String trackingID;
    protected String trainingLanguage;
    protected Sequence sequence;
    protected SequenceIntroView sequenceIntroView;

    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            trainingUid = args.getString(ARG_TRAINING_UID);
            sequence = Sequence.sequenceForTraining(args.getString(ARG_SEQUENCE_UID), trainingUid);
            trainingLanguage = sequence.getTrainingLanguage();
            // Appending the current milliseconds gives each fragment instance a distinct ID. For
            // example, tracking ID X created at time 1000 becomes X#1000.
            trackingID = sequence.getTrackingID() + "#" + new Date().getTime();
        }

        LogUtils.d("ActivitiesTracker", "onCreate " + trackingID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Built from the container's context, so this relies on a non-null container. The
        // background is tinted only when the superclass returns a view.
        sequenceIntroView = new SequenceIntroView(container.getContext());

        if (view != null) {
            view.setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.cards.background"));
        }

        LogUtils.d("ActivitiesTracker", "onCreateView " + trackingID);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume reads the sequence loaded in onCreate, so the fragment needs its arguments.
        if((sequence.getCoaching() != null) && sequence.getCoaching().isShouldDisplayIntroduction()) {
            // The flag is cleared inside a Realm write transaction before the popup is shown, so
            // the introduction appears once even if onResume runs again.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequence.getCoaching().setShouldDisplayIntroduction(false);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            MessagePopupFragment messagePopupFragment = MessagePopupFragment.newInstance();
            messagePopupFragment.showMessage(sequence.getCoaching().coachingPresentationMessage(),
                    AssetsManager.Companion.sharedInstance().imageForFile("ui/popup/coaching_introduction.png"));
            // The popup is shown through a modal navigation event on the default EventBus, not
            // through this fragment's own fragment manager.
            EventBus.getDefault().post(NavigationEvent.Companion.pushModalEvent(messagePopupFragment));
        }

        LogUtils.e("ActivitiesTracker", "onResume " + trackingID);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("ActivitiesTracker", "onStart " + trackingID);
    }

    @Override
    public void onPause() {
        LogUtils.d("ActivitiesTracker", "onPause " + trackingID);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogUtils.d("ActivitiesTracker", "onDestroyView " + trackingID);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        LogUtils.d("ActivitiesTracker", "onStop " + trackingID);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("ActivitiesTracker", "onDestroy " + trackingID);
        super.onDestroy();
    }
}
