package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.Author

/**
 * A social notification: notificationType is "Like", "Reply" or "Mention"; creationDate is
 * ISO 8601 (may be empty); subjectId is the comment it is about.
 */
data class Notification(
    @SerializedName("uid") val uid: String,
    @SerializedName("subjectId") val subjectId: String?,
    @SerializedName("senders") val senders: List<Author>,
    @SerializedName("message") val message: String,
    @SerializedName("creationDate") val creationDate: String,
    @SerializedName("notificationType") val notificationType: String,
    @SerializedName("read") var read: Boolean,
)
