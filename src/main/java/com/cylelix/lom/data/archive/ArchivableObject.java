package com.cylelix.lom.data.archive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.Map;

/**
 * A map or list kept on a Realm object: Realm stores it as the JSON text of archive(), and
 * unarchive() rebuilds it with its nested maps and lists as archivable ones too.
 */
public interface ArchivableObject {

    default String archive() {
        return toJSON(this).toString();
    }

    /**
     * An ArchivableMap for a JSON object, an ArchivableList for an array, null for null or empty
     * text.
     */
    static ArchivableObject unarchive(String archive) {
        if (archive == null || archive.isEmpty()) {
            return null;
        }
        try {
            return (ArchivableObject) fromJSON(new JSONTokener(archive).nextValue());
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Maps and collections of a value (from JSONUtils or Gson) turned into archivable ones, so
     * that they come back the same after archive/unarchive; other values are returned as they are.
     */
    static Object archivable(Object value) {
        if (value instanceof Map || value instanceof Collection) {
            return fromJSON(toJSON(value));
        }
        return value;
    }

    static Object toJSON(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
                } catch (JSONException e) {
                    // a NaN or infinite number: the entry is left out
                }
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toJSON(element));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    static Object fromJSON(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            ArchivableMap<Object> map = new ArchivableMap<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJSON(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArchivableList<Object> list = new ArchivableList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJSON(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
