/*
 * Zip combiner that throws away the plugins and skills results and only signals that both arrived.
 */
package com.cylelix.lom

import io.reactivex.functions.BiFunction

import org.json.JSONArray
import org.json.JSONObject

internal object DataRefreshAsGuestCombiner : BiFunction<JSONObject, JSONArray, Unit> {
    override fun apply(plugins: JSONObject, skills: JSONArray) = Unit
}
