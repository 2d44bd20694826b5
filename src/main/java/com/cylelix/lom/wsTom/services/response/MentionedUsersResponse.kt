/*
 * Holds a mention lookup result: status metadata plus the matching users, read through Gson
 * annotations.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser

data class MentionedUsersResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: List<MentionUser>,
)
