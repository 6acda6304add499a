/*
 * Holds one order's JSON fields, each bound by Gson to the key named in its annotation.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * Date and status stay strings as received; the total is a Float.
 */
data class orderlistitem(
    @SerializedName("Items")
    var Items: ArrayList<Orderitem>,
    @SerializedName("OrderDate")
    var OrderDate: String,
    @SerializedName("OrderId")
    var OrderId: String,
    @SerializedName("OrderStatus")
    var OrderStatus: String,
    @SerializedName("PartyName")
    var PartyName: String,
    @SerializedName("TotalAmount")
    var TotalAmount: Float
)
