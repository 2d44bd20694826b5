package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The learner who wrote a comment or caused a notification.
 */
@Parcelize
data class Author(
    @SerializedName("uid") val uid: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("login") val login: String?,
    @SerializedName("email") val email: String?,
) : Parcelable {
    /**
     * "Firstname Lastname", or the login when the learner has no name.
     */
    val displayName: String?
        get() = listOfNotNull(firstname, lastname).joinToString(" ").ifBlank { login }
}
