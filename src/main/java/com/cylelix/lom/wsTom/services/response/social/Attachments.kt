package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A medium attached to a comment; a "text/html" one is a link with its preview.
 */
@Parcelize
data class Attachments(
    @SerializedName("contentType") val contentType: String,
    @SerializedName("url") val url: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
) : Parcelable
