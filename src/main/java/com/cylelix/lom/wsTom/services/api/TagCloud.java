/*
 * Static wrapper that fetches the tag cloud configuration for a sequence through TagCloudWS.
 * updateService must set the service before use.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.TagCloudWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class TagCloud
{
    private static TagCloudWS service;


    private TagCloud() {
    }

    /**
     * The training is derived from the sequence. Arguments go in the order training uid, sequence
     * uid, then the training's live session id.
     */
    public static Observable<JSONObject> getConfiguration(Sequence sequence) {
        Training training = sequence.getTraining();
        return service.getConfiguration(training.getUid(), sequence.getUid(), training.getLiveSessionId());
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(TagCloudWS.class);
    }
}
