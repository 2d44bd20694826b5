package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

/**
 * Whether the learner is notified of new comments on a communication.
 */
data class GetCommunicationNotifiesResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: Notifies,
) {
    data class Notifies(@SerializedName("notifies") val notifies: Boolean)
}
