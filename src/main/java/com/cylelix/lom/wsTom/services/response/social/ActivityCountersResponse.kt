/*
 * Gson shape of an activity's social counters reply: meta, plus a response object carrying the
 * commentsCount number.
 */
package com.cylelix.lom.wsTom.services.response.social

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.Meta

data class ActivityCountersResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: ActivityCounters,
) {
    data class ActivityCounters(@SerializedName("commentsCount") val commentsCount: Int)
}
