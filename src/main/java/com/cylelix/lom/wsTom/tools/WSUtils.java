package com.cylelix.lom.wsTom.tools;

import org.json.JSONObject;

/**
 * Server answers are {"meta": {"status", "msg", "timestamp", "err", "errno"}, "response": …}.
 */
public class WSUtils
{
    private WSUtils()
    {
    }

    public static JSONObject response(JSONObject json)
    {
        return json == null ? null : json.optJSONObject("response");
    }

    /**
     * Server time of the answer in seconds; 0 without meta.
     */
    public static long timestamp(JSONObject json)
    {
        JSONObject meta = json == null ? null : json.optJSONObject("meta");
        return meta == null ? 0 : meta.optLong("timestamp");
    }
}
