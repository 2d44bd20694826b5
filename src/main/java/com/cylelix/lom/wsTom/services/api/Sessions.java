/*
 * Static wrapper over SessionsWS that uploads a list of session event maps, converted to a JSON
 * array, for a training uid and session id. updateService must set the service first.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.SessionsWS;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Sessions
{

    private static SessionsWS service;

    private Sessions() {
    }

    public static Observable<JSONObject> upload(String trainingUid, String sessionId, List<Map<String, Object>> events) {
        return service.upload(trainingUid, sessionId, JSONUtils.javaListToJSONArray(events));
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(SessionsWS.class);
    }
}
