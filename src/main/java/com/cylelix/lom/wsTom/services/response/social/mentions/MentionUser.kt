package com.cylelix.lom.wsTom.services.response.social.mentions

import com.google.gson.annotations.SerializedName

/**
 * A learner that can be mentioned in a comment.
 */
data class MentionUser(
    @SerializedName("uid") val identifier: String,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("login") val login: String?,
)
