/*
 * Holds one bill row read by Gson, with each property bound to the JSON key of the same name.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * TotalAmount is read as a Float, while every other field, including BillDate and OrderStatus,
 * stays a raw string.
 */
data class SellBilllistitem(@SerializedName("BillDate")
                            var BillDate: String,
                            @SerializedName("Billno")
                            var Billno: String,
                            @SerializedName("BillType")
                            var BillType: String,
                            @SerializedName("Type")
                            var Type: String,
                            @SerializedName("TotalAmount")
                            var TotalAmount: Float,
                            @SerializedName("OrderStatus")
                            var OrderStatus: String
)
