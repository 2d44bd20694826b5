package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

/**
 * The identifier the server gave to a posted comment.
 */
data class NewCommentResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: NewComment,
) {
    data class NewComment(@SerializedName("uid") val uid: String)
}
