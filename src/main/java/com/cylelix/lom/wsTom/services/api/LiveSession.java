/*
 * Static facade over the Retrofit LiveSessionWS for live sessions. It registers the current
 * learner in a training with a code and checks whether the activity for a sequence is opened.
 * updateService must run before any call, because the service field stays null until then.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.LiveSessionWS;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveSession
{

    private static LiveSessionWS service;

    private LiveSession() {
        // Private constructor
    }

    public static Observable<JSONObject> registerLearner(Training training, String code)
    {

        // The body sent is a JSON object with learnerId and code. The training uid goes to the
        // service separately.
        Map<String, Object> uploadParam = new HashMap<>();

        uploadParam.put("learnerId", Learner.currentLearner().getUid());
        uploadParam.put("code", code);

        return service.registerLearner(training.getUid(), JSONUtils.javaMapToJSONObject(uploadParam));
    }


    public static Observable<JSONObject> checkOpenedActivity(Sequence sequence)
    {
        Training training = sequence.getTraining();
        return service.checkOpenedActivity(training.getUid(), training.getLiveSessionId(), sequence.getUid());
    }

    /**
     * In this overload, the sequence checked is the one the condition unlocks, under the
     * condition's own training and live session.
     */
    public static Observable<JSONObject> checkOpenedActivity(UnlockCondition condition) {

        Training training = condition.getTraining();
        return service.checkOpenedActivity(training.getUid(), training.getLiveSessionId(), condition.getUnlockedSequence().getUid());
    }

    /**
     * Each call builds a fresh service from RetrofitProvider and replaces the shared one for all
     * later calls.
     */
    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(LiveSessionWS.class);
    }
}
