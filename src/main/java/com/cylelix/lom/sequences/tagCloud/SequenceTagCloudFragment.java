/*
 * Runs a tag cloud sequence as a tracked session. Tracking starts on create; when the content area
 * holds no fragment yet, the sequence's configuration is requested from the server, parsed into
 * question data and shown by a result fragment placed in that area. Tracking pauses and resumes
 * with the fragment, and on destroy the session is stopped with full progress if results were
 * shown, or cancelled if not.
 */
package com.cylelix.lom.sequences.tagCloud;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.sequences.tagCloud.result.SequenceTagCloudResultFragment;
import com.cylelix.lom.wsTom.services.api.TagCloud;
import com.cylelix.lom.wsTom.tools.ModelHelper;

/**
 * Tag cloud: loads the question and its answers from the server and shows their results. The
 * session counts once the results are shown.
 */
public class SequenceTagCloudFragment extends SequenceFragment {

    /**
     * Set once results are shown; onDestroy reads it to choose between saving and cancelling the
     * session.
     */
    private boolean resultsShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment already in the content area means results are in place, so no second request
        // is made.
        if (getChildFragmentManager().findFragmentById(R.id.content_layout) == null) {
            // The subscription is handed to manageObservable; a failed load is only logged,
            // leaving the content empty and resultsShown false, so the session is cancelled on
            // destroy.
            manageObservable(TagCloud.getConfiguration(sequence)
                    .flatMap(ModelHelper.responseJsonObjectExtractor)
                    .subscribe(json -> showResults(SequenceTagCloudQuestionData.fromJson(json.toString())),
                            error -> LogUtils.e("SequenceTagCloudFragment", "Tag cloud not loaded: " + error)));
        }
    }

    private void showResults(SequenceTagCloudQuestionData data) {
        resultsShown = true;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_layout, SequenceTagCloudResultFragment.newInstance((SequenceTagCloud) sequence, data))
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivitiesTracker.INSTANCE.resumeTracking(trackingID);
    }

    @Override
    public void onPause() {
        // Tracking pauses before the superclass's onPause, as it resumes after the superclass's
        // onResume.
        ActivitiesTracker.INSTANCE.pauseTracking(trackingID);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Shown results count as a completed session at progress 100; otherwise the tracking is
        // discarded.
        if (resultsShown) {
            ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, new ActivitiesTracker.SessionBlock() {
                @Override
                public void configureSession(Session session) {
                    session.setProgress(100);
                }
            });
        } else {
            ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceTagCloud";
    }
}
