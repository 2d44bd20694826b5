/*
 * Both factory methods match the declared type by identity, so only the exact classes are handled,
 * and a generic or subclass type falls through to the next factory. A body that cannot be parsed
 * surfaces as an IOException, which reaches the call's error path.
 */
package com.cylelix.lom.wsTom.tools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads response bodies as JSONObject and writes JSONObject or JSONArray request bodies as JSON
 * text. Other types are left to the next converter.
 */
public class JsonObjectConverter extends Converter.Factory
{
    /**
     * Request bodies are tagged with this content type, charset included.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
    {
        if (type != JSONObject.class)
        {
            return null;
        }
        // body.string() reads the whole answer into memory before parsing begins.
        return (Converter<ResponseBody, JSONObject>) body -> {
            try
            {
                return new JSONObject(body.string());
            }
            catch (org.json.JSONException e)
            {
                // Rethrown as an IOException, keeping the JSONException as its cause, so the
                // failure reaches onError like a network failure.
                throw new java.io.IOException("Malformed JSON response", e);
            }
            finally
            {
                // The body is closed on success and on failure alike.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          Retrofit retrofit)
    {
        if (type != JSONObject.class && type != JSONArray.class)
        {
            return null;
        }
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, value.toString());
    }
}
