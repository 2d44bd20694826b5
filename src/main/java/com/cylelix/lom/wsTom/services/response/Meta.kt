/*
 * Status block shared by responses; Gson fills each field from the JSON key named in its
 * annotation.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("status") val status: Int,
    @SerializedName("msg") val msg: String,
    @SerializedName("timestamp") val timestamp: Int,
    @SerializedName("err") val err: Int,
    @SerializedName("errno") val errno: Int,
)
