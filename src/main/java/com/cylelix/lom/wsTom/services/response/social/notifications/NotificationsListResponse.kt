/*
 * Gson shape of a notifications list reply: meta, and under response the Notification items
 * together with the integer totalCount the server sends beside them.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.Meta

data class NotificationsListResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: NotificationsList,
) {
    data class NotificationsList(
        @SerializedName("items") val items: List<Notification>,
        @SerializedName("totalCount") val totalCount: Int,
    )
}
