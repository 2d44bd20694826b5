package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * How many learners reacted to a comment with one reaction type, the current learner included or
 * not.
 */
@Parcelize
data class Counters(
    @SerializedName("reactionType") val reactionType: String,
    @SerializedName("count") var count: Int,
    @SerializedName("selfReacted") var selfReacted: Boolean,
) : Parcelable
