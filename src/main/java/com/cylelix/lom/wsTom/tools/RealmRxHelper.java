package com.cylelix.lom.wsTom.tools;

import com.cylelix.lom.data.realm.RealmManager;

import io.reactivex.ObservableTransformer;
import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transformers that store a server answer in the default Realm, inside one transaction, before
 * passing it on. A transaction that throws is cancelled and the error reaches the subscriber.
 */
public class RealmRxHelper
{
    public abstract static class TransactionForResponse<T>
    {
        public abstract void execute(Realm realm, T response);
    }

    private RealmRxHelper()
    {
    }

    /**
     * Hands the "response" object to the transaction and emits it.
     */
    public static ObservableTransformer<JSONObject, JSONObject> consumeResponseToJsonObject(final TransactionForResponse<JSONObject> transaction)
    {
        return upstream -> upstream.map(json -> store(transaction, json.getJSONObject("response")));
    }

    /**
     * Hands the "response" array to the transaction and emits it.
     */
    public static ObservableTransformer<JSONObject, JSONArray> consumeResponseToJsonArray(final TransactionForResponse<JSONArray> transaction)
    {
        return upstream -> upstream.map(json -> store(transaction, json.getJSONArray("response")));
    }

    /**
     * Hands the whole answer (meta included) to the transaction and emits it.
     */
    public static ObservableTransformer<JSONObject, JSONObject> consumeToJsonObject(final TransactionForResponse<JSONObject> transaction)
    {
        return upstream -> upstream.map(json -> store(transaction, json));
    }

    private static <T> T store(TransactionForResponse<T> transaction, T response)
    {
        RealmManager.sharedInstance().getDefaultRealm().executeTransaction(realm -> transaction.execute(realm, response));
        return response;
    }
}
