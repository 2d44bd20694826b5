/*
 * Three-way zip selector that keeps only the user profile and drops the skills array and plugins
 * object.
 */
package com.cylelix.lom

import io.reactivex.functions.Function3

import org.json.JSONArray
import org.json.JSONObject

internal object DoShittyThingsSelector : Function3<JSONObject, JSONArray, JSONObject, JSONObject> {
    override fun apply(userProfile: JSONObject, skills: JSONArray, plugins: JSONObject): JSONObject
            = userProfile
}
