package com.cylelix.lom.utils.web.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the objects that page scripts reach as window.&lt;class name&gt;. Their calls carry their
 * arguments as one JSON object string.
 */
public abstract class BaseWebInterface {

    /**
     * The text at the key of the input JSON, null when the key or the JSON is missing or invalid.
     */
    protected String getStringFromInputJSON(String key, String inputJson) {
        JSONObject input = inputObject(inputJson);
        return input == null || input.isNull(key) ? null : input.optString(key);
    }

    /**
     * The number at the key of the input JSON, 0 when there is none.
     */
    protected int getIntFromInputJSON(String key, String inputJson) {
        JSONObject input = inputObject(inputJson);
        return input == null ? 0 : input.optInt(key);
    }

    private static JSONObject inputObject(String inputJson) {
        if (inputJson == null) {
            return null;
        }
        try {
            return new JSONObject(inputJson);
        } catch (JSONException e) {
            return null;
        }
    }
}
