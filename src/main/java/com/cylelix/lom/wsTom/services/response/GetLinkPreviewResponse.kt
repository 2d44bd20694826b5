package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

/**
 * What the server read from a linked page; every field may be missing.
 */
data class GetLinkPreviewResponse(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: LinkPreview,
) {
    data class LinkPreview(
        @SerializedName("previewTitle") val previewTitle: String?,
        @SerializedName("previewDescription") val previewDescription: String?,
        @SerializedName("previewThumbnail") val previewThumbnail: String?,
    )
}
