package com.cylelix.lom.extensions

import com.cylelix.framework.utils.JSONUtils

import org.json.JSONObject

/**
 * Text values (such as an EditText's) are written as strings.
 */
fun Map<String, Any?>.toJSONObject(): JSONObject =
    JSONUtils.javaMapToJSONObject(mapValues { (_, value) -> if (value is CharSequence) value.toString() else value })
