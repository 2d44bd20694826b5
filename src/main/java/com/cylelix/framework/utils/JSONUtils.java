/*
 * Java-to-JSON conversion goes through javaObjectToJSON, which recurses into maps, collections and
 * object arrays and passes other values as they are. JSON-to-Java conversion goes through
 * jsonObjectToJavaObject, which recurses the other way. Null becomes JSONObject.NULL in one
 * direction and null in the other, and the map and list methods return an empty result for null
 * input.
 */
package com.cylelix.framework.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Conversions between org.json values and plain Java maps and lists. */
public final class JSONUtils
{
    private JSONUtils() {}

    public static JSONObject javaMapToJSONObject(Map<?, ?> map)
    {
        final JSONObject jsonObject = new JSONObject();
        if (map == null) return jsonObject;
        for (Map.Entry<?, ?> entry : map.entrySet())
        {
            try
            {
                // Keys become strings through String.valueOf, so a null key gives "null" and the
                // keys 1 and "1" collide. A value JSONObject rejects, such as a NaN double, is
                // logged and skipped, and the rest of the map is still converted.
                jsonObject.put(String.valueOf(entry.getKey()), javaObjectToJSON(entry.getValue()));
            }
            catch (JSONException e)
            {
                LogUtils.e("JSONUtils", "Unable to convert " + entry.getKey() + ": " + e.getMessage());
            }
        }
        return jsonObject;
    }

    public static JSONArray javaListToJSONArray(Collection<?> list)
    {
        final JSONArray jsonArray = new JSONArray();
        if (list == null) return jsonArray;
        for (Object item : list)
        {
            // A null element is stored as JSONObject.NULL, so the array keeps its length and
            // positions.
            jsonArray.put(javaObjectToJSON(item));
        }
        return jsonArray;
    }

    private static Object javaObjectToJSON(Object value)
    {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Map) return javaMapToJSONObject((Map<?, ?>) value);
        if (value instanceof Collection) return javaListToJSONArray((Collection<?>) value);
        // Only arrays of objects are converted here. A primitive array such as int[] is not an
        // Object[] and is passed through unchanged.
        if (value instanceof Object[])
        {
            final List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) list.add(item);
            return javaListToJSONArray(list);
        }
        return value;
    }

    /** Turns a JSONObject into a Map, a JSONArray into a List and JSONObject.NULL into null, recursively. */
    public static Object jsonObjectToJavaObject(Object json)
    {
        if (json == null || json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) return jsonObjectToMap((JSONObject) json);
        if (json instanceof JSONArray) return jsonArrayToList((JSONArray) json);
        return json;
    }

    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject)
    {
        // A HashMap does not keep the key order of the JSON object.
        final Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) return map;
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            final String key = keys.next();
            map.put(key, jsonObjectToJavaObject(jsonObject.opt(key)));
        }
        return map;
    }

    /** Raw, so that callers read it as a list of the element type they know the array holds. */
    @SuppressWarnings("rawtypes")
    public static List jsonArrayToList(JSONArray jsonArray)
    {
        final List<Object> list = new ArrayList<>();
        if (jsonArray == null) return list;
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // opt() does not throw for an index in range. A JSON null comes back as
            // JSONObject.NULL and is then turned into null.
            list.add(jsonObjectToJavaObject(jsonArray.opt(i)));
        }
        return list;
    }

    public static JSONObject keyValueToJSONObject(String key, Object value)
    {
        final JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(key, javaObjectToJSON(value));
        }
        catch (JSONException e)
        {
            LogUtils.e("JSONUtils", "Unable to build object for " + key + ": " + e.getMessage());
        }
        return jsonObject;
    }
}
