/*
 * Wraps the ResponseMsg found under the PlaceOrderResult key of the JSON.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class placeorderresponse(
    @SerializedName("PlaceOrderResult")
    var PlaceOrderResult: ResponseMsg
)
