package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * One page of comments; totalCount counts every comment of the thread.
 */
data class CommentsListResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: CommentsList,
) {
    data class CommentsList(
        @SerializedName("items") val items: List<Comment>,
        @SerializedName("totalCount") val totalCount: Int,
    )
}
