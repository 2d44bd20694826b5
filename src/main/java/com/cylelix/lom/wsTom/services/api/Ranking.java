/*
 * Static wrapper that asks RankingWS for the ranking of the current learner in a given training,
 * sending the learner uid and the training uid. updateService must set the service before refresh
 * is called.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.RankingWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class Ranking
{

    private static RankingWS service;

    private Ranking() {}

    public static Observable<JSONObject> refresh(Training training)
    {
        return service.refresh(Learner.currentLearner().getUid(), training.getUid());
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(RankingWS.class);
    }
}
