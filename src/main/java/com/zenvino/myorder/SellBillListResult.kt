/*
 * Gson maps a JSON result into a list of sell bill items plus a response object.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class SellBillListResult (
        @SerializedName("List")
        var List:ArrayList<SellBilllistitem>,
        @SerializedName("Response")
        var Response:ResponseMsg
)
