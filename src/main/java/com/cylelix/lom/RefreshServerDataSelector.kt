/*
 * Zip selector for profile, skills and plugins results that returns the user profile unchanged.
 */
package com.cylelix.lom

import io.reactivex.functions.Function3

import org.json.JSONArray
import org.json.JSONObject

internal object RefreshServerDataSelector : Function3<JSONObject, JSONArray, JSONObject, JSONObject> {
    override fun apply(userProfile: JSONObject, skills: JSONArray, plugins: JSONObject): JSONObject = userProfile
}
