/*
 * Hands a fixed map of parameters to JavaScript. Values are JS-escaped once at construction, and
 * scripts read them one by key or all together as a JSON object string.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ParametersWebInterface extends BaseWebInterface {

    /**
     * Keys are kept as given; values are JS-escaped strings or null.
     */
    private Map<String, String> escapedParams;

    public ParametersWebInterface(Map<String, String> params) {
        super();
        this.escapedParams = escapeParams(params);
    }

    private static Map<String, String> escapeParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        // A null or empty input map yields an empty map, so get returns null for every key.
        if (CollectionUtils.isEmpty(params)) return result;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null and empty values are both stored as null rather than as an escaped empty
            // string.
            if (TextUtils.isEmpty(entry.getValue())) {
                result.put(entry.getKey(), null);
            } else {
                result.put(entry.getKey(), StringUtils.escapeString(entry.getValue(), StringUtils.EscapingMethod.JSEscaping));
            }
        }
        return result;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public String get(String key) {
        // Returns null both for unknown keys and for keys whose value was empty.
        return escapedParams.get(key);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public String getAll() {
        return JSONUtils.javaMapToJSONObject(escapedParams).toString();
    }
}
