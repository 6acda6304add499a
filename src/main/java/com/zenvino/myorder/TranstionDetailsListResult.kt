/*
 * Gson target for a list of transaction detail items, with Status and Message kept as plain
 * strings.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class TranstionDetailsListResult(
        @SerializedName("List")
        var List: ArrayList<TransationDetailslistitem>,
        @SerializedName("Status")
        var Status: String,
        @SerializedName("Message")
        var Message: String
)
