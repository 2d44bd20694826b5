/*
 * Static wrapper over SearchWS that runs a text search for the current learner, one page at a
 * time. updateService must set the service before any search.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.SearchWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class Search
{
    private static SearchWS service;

    private Search() {}

    /**
     * Defaults to page 1.
     */
    public static Observable<JSONObject> search(String query) {
        return search(query, 1);
    }

    public static Observable<JSONObject> search(String query, int page) {
        return service.search(query, Learner.currentLearner().getUid(), page);
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(SearchWS.class);
    }
}
