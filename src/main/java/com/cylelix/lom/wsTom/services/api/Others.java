/*
 * Static wrapper over OthersWS whose single call uploads a list of request maps after converting
 * them to a JSON array. updateService must set the service before use.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.OthersWS;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Others
{
    private static OthersWS service;

    private Others() {
        // Private constructor
    }

    public static Observable<JSONObject> uploadIabRequests(List<Map<String, Object>> requests) {
        return service.uploadIabRequests(JSONUtils.javaListToJSONArray(requests));
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(OthersWS.class);
    }
}
