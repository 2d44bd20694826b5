/*
 * Registers this device's push token with the server for the current learner, and stores the token
 * on the learner inside the Realm transaction tied to the response. It also forwards unsubscribe
 * requests unchanged. The service must be set by updateService before any call.
 */
package com.cylelix.lom.wsTom.services.api;

import android.text.TextUtils;
import android.util.Log;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.PushTokenWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushToken {
    private static PushTokenWS service;
    private static final String TAG = PushToken.class.getSimpleName();

    private PushToken() {
    }

    /**
     * An empty token or a learner without a uid returns Observable.empty(), which completes
     * without emitting and sends nothing. A JSON build error is logged and returns the same empty
     * observable.
     */
    public static Observable<JSONArray> sendToken(String token)
    {
        try {
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(Learner.currentLearner().getUid())) {
                return innerSendToken(token);
            }
        } catch (JSONException e) {
            Log.wtf(TAG, "Error building json for " + token, e);
        }
        return Observable.empty();
    }

    public static Observable<JSONObject> unsubscribeUser(String device, String userID) {
        return service.unsubscribeUser(device, userID);
    }

    /**
     * The token is written onto the learner looked up in the Realm handed to the transaction, not
     * onto an object held outside it.
     */
    private static Observable<JSONArray> innerSendToken(final String token) throws JSONException {
        JSONObject body = buildBody(token);
        return service.sendToken(Learner.currentLearner().getUid(), body)
                      .compose(RealmRxHelper.consumeResponseToJsonArray(new RealmRxHelper.TransactionForResponse<JSONArray>() {
                          @Override
                          public void execute(Realm realm, JSONArray response)
                          {
                              Learner.currentLearner(realm).setPushToken(token);
                          }
                      }));
    }

    /**
     * Builds the body {"adddevice": {"os": "android", "token": token}}.
     */
    private static JSONObject buildBody(String token) throws JSONException {
        JSONObject adddevice = new JSONObject();
        adddevice.put("os", "android");
        adddevice.put("token", token);

        return new JSONObject().put("adddevice", adddevice);
    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(PushTokenWS.class);
    }
}
