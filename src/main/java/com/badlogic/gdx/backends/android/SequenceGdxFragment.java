package com.badlogic.gdx.backends.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.Date;

/**
 * Sequence screen whose game is run by libGDX: what SequenceFragment gives the app's other
 * sequence screens (the sequence from the arguments, a tracking id per instance, the introduction
 * view, the bound layout and its style, the tracked screen view) on top of libGDX's fragment.
 */
public abstract class SequenceGdxFragment extends AndroidFragmentApplication {

    /**
     * Implemented by the activity that hosts the game, which the game may ask to exit.
     */
    public interface Callbacks {
        void exit();
    }

    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";
    protected static final String ARG_TRAINING_UID = "arg_training_uid";

    protected String trainingUid;
    protected String trackingID;
    protected Sequence sequence;
    protected SequenceIntroView sequenceIntroView;

    private Unbinder unbinder;

    protected abstract int getLayoutResource();

    protected void configureStyle() {
    }

    @Nullable
    protected String analyticsScreenViewName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            trainingUid = args.getString(ARG_TRAINING_UID);
            sequence = Sequence.sequenceForTraining(args.getString(ARG_SEQUENCE_UID), trainingUid);
            trackingID = sequence.getTrackingID() + "#" + new Date().getTime();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, view);
        sequenceIntroView = new SequenceIntroView(inflater.getContext());
        view.setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.cards.background"));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = analyticsScreenViewName();
        if (screenName != null) {
            EventsTrackingManager.sharedInstance().trackView(screenName);
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
