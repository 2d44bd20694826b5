/*
 * Provides null-tolerant checks and conversions of collections. The emptiness tests treat null as
 * empty, the map builders keep insertion order in a LinkedHashMap, and a map can be copied
 * recursively into an Android Bundle.
 */
package com.cylelix.framework.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CollectionUtils
{
    private CollectionUtils() {}

    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    /** Builds a map from key, value, key, value… keeping the given order; a trailing odd key is ignored. */
    public static Map<String, String> orderedMapFromPairs(String... pairs)
    {
        final Map<String, String> map = new LinkedHashMap<>();
        // The bound i + 1 < length stops before a key that has no value: with five arguments,
        // pairs 0-1 and 2-3 are put and the fifth is dropped. A repeated key keeps its first
        // position but takes the last value.
        for (int i = 0; i + 1 < pairs.length; i += 2)
        {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Indexes the maps of a list by the string value each holds under key; maps without it are skipped. */
    public static Map<String, Map<String, Object>> listToMapUsingKey(String key, List<Map<String, Object>> list)
    {
        final Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        if (list == null) return result;
        for (Map<String, Object> item : list)
        {
            if (item != null && item.get(key) != null)
            {
                // Keys are compared as strings, so two maps whose values give the same string
                // collide and the later one wins.
                result.put(ValuesUtils.stringFromObject(item.get(key)), item);
            }
        }
        return result;
    }

    public static Bundle bundleFromMap(Map<String, Object> map)
    {
        final Bundle bundle = new Bundle();
        if (map == null) return bundle;
        for (Map.Entry<String, Object> entry : map.entrySet())
        {
            final Object value = entry.getValue();
            final String key = entry.getKey();
            // The order of the tests matters. Map is tested before Parcelable and Serializable, so
            // a map that is also serializable, such as a HashMap, becomes a nested Bundle. Any
            // value that matches no test is stored as its toString().
            if (value == null) bundle.putString(key, null);
            else if (value instanceof String) bundle.putString(key, (String) value);
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Double) bundle.putDouble(key, (Double) value);
            else if (value instanceof Map) bundle.putBundle(key, bundleFromMap((Map<String, Object>) value));
            else if (value instanceof Parcelable) bundle.putParcelable(key, (Parcelable) value);
            else if (value instanceof Serializable) bundle.putSerializable(key, (Serializable) value);
            else bundle.putString(key, value.toString());
        }
        return bundle;
    }
}
