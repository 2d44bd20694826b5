/*
 * Helpers for web-service code: unwrapping an answer's "response" object in an Rx chain, reading
 * the current learner's id, and URL-encoding values.
 */
package com.cylelix.lom.wsTom.tools;

import com.cylelix.lom.data.model.impl.Learner;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ModelHelper
{
    /**
     * For flatMap: emits the "response" object of a server answer, or fails when there is none.
     */
    public static final Function<JSONObject, ObservableSource<JSONObject>> responseJsonObjectExtractor = json -> {
        JSONObject response = WSUtils.response(json);
        if (response == null)
        {
            // This emits an error rather than null, since an RxJava Observable may not emit null.
            // WSUtils.response gives null when json is null or has no "response" object.
            return Observable.error(new IllegalStateException("No response object in " + json));
        }
        return Observable.just(response);
    };

    private ModelHelper()
    {
    }

    public static String getLearnerId()
    {
        Learner learner = Learner.currentLearner();
        return learner == null ? null : learner.getUid();
    }

    public static String encode(String value)
    {
        try
        {
            // Uses form encoding, so "a b&c" becomes "a+b%26c". Every Java platform supports
            // UTF-8, so the catch only converts the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
