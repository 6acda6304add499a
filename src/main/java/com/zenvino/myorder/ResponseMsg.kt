/*
 * Carries a status and message pair, both read from JSON as strings.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class ResponseMsg(
    @SerializedName("Status")
    var Status: String,
    @SerializedName("Message")
    var Message: String
)
