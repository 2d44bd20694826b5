/*
 * Three-way zip combiner that drops the profile, array and plugins results and emits Unit as a
 * signal that all three arrived.
 */
package com.cylelix.lom

import io.reactivex.functions.Function3

import org.json.JSONArray
import org.json.JSONObject

internal object RefreshServerDataIgnorer : Function3<JSONObject, JSONArray, JSONObject, Unit> {
    override fun apply(profile: JSONObject, array: JSONArray, plugins: JSONObject) = Unit
}
