/*
 * Gson shape of the unread notifications count reply: meta, and under response an object holding
 * the count field.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.Meta

data class UnreadNotificationsCountResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: UnreadCount,
) {
    data class UnreadCount(@SerializedName("count") val count: Int)
}
