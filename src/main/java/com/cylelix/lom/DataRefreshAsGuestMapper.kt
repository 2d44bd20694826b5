/*
 * Ignores the incoming data and zips a plugins refresh with a skills refresh. It emits once both
 * results arrive and fails if either fails.
 */
package com.cylelix.lom

import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Skills

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.json.JSONObject

internal object DataRefreshAsGuestMapper : Function<JSONObject, Observable<Unit>> {
    override fun apply(data: JSONObject): Observable<Unit> = Observable.zip(Home.refreshPlugins(), Skills.refresh(), DataRefreshAsGuestCombiner)
}
