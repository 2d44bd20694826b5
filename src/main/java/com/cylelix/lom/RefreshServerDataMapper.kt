/*
 * Ignores the incoming data and runs user profile, skills and plugins refreshes together. The zip
 * waits for all three and passes on only the profile through the selector.
 */
package com.cylelix.lom

import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Skills
import com.cylelix.lom.wsTom.services.api.UserProfile

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.json.JSONObject

internal object RefreshServerDataMapper : Function<JSONObject, Observable<JSONObject>> {
    override fun apply(data: JSONObject): Observable<JSONObject> = Observable.zip(UserProfile.refresh(null), Skills.refresh(), Home.refreshPlugins(), RefreshServerDataSelector)
}
