/*
 * Gson shape of a single-comment reply: the meta block and the Comment itself.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.Comment

data class GetCommentResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: Comment,
)
