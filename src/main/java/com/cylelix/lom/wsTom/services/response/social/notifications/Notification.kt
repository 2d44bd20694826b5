package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.Author

/**
 * A social notification: notificationType is "Like", "Reply" or "Mention"; creationDate is
 * ISO 8601 (may be empty).
 */
data class Notification(
    @SerializedName("senders") val senders: List<Author>,
    @SerializedName("message") val message: String?,
    @SerializedName("creationDate") val creationDate: String,
    @SerializedName("notificationType") val notificationType: String,
    @SerializedName("read") val read: Boolean,
)
