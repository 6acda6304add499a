/*
 * Gson model pairing the "List" array of orderlistitem with the "Response" status.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class OrderListResult(
    @SerializedName("List") var List: java.util.ArrayList<orderlistitem>,
    @SerializedName("Response") var Response: ResponseMsg
)
