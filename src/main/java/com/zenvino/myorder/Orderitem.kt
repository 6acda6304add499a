/*
 * Describes one order line item as Gson reads it from JSON, with each property bound to the key in
 * its @SerializedName and nested lists of ItemImages and ItemSelectedLabels.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson fills these properties by reflection, so a key missing from the JSON can leave a
 * non-null-typed property null or zero; money fields are Float, while the two cess fields are Int.
 */
data class Orderitem(
    @SerializedName("ItemNo")
    var ItemNo: String,
    @SerializedName("ItemName")
    var ItemName: String,
    @SerializedName("Images")
    var Images: ArrayList<ItemImages>,
    @SerializedName("Stock")
    var Stock: Int,
    @SerializedName("amount")
    var amount: Float,
    @SerializedName("taxablevalue")
    var taxablevalue: Float,
    @SerializedName("cgst")
    var cgst: Float,
    @SerializedName("sgst")
    var sgst: Float,
    @SerializedName("igst")
    var igst: Float,
    @SerializedName("totalamount")
    var totalamount: Float,
    @SerializedName("cessperr")
    var cessperr: Int,
    @SerializedName("cesspcsr")
    var cesspcsr: Int,
    @SerializedName("Rate")
    var Rate: Float,
    @SerializedName("ItemDetail")
    var ItemDetail: String,
    @SerializedName("QtyPerSet")
    var QtyPerSet: Int,
    @SerializedName("MinSet")
    var MinSet: Int,
    @SerializedName("GroupId")
    var GroupId: Int,
    @SerializedName("CompanyName")
    var CompanyName: String,
    @SerializedName("CompanyId")
    var CompanyId: Int,
    @SerializedName("SelectedLabels")
    var SelectedLabels: ArrayList<ItemSelectedLabels>
)
