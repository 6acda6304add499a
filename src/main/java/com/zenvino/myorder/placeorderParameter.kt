/*
 * Carries an order to place, and Gson writes each field under its annotated key, so renaming a
 * property leaves the JSON unchanged.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * Amount types differ: total is Double, the tax totals and roff are Float, and totalcess and agent
 * are Int.
 */
data class placeorderParameter(
    @SerializedName("Items")
    var Items: ArrayList<Orderitem>,
    @SerializedName("UserId")
    var UserId: String,
    @SerializedName("OrderDate")
    var OrderDate: String,
    @SerializedName("year")
    var year: String,
    @SerializedName("PartyNo")
    var PartyNo: String,
    @SerializedName("total")
    var total: Double,
    @SerializedName("totalcgst")
    var totalcgst: Float,
    @SerializedName("totalsgst")
    var totalsgst: Float,
    @SerializedName("totaligst")
    var totaligst: Float,
    @SerializedName("totalgst") var totalgst: Float,
    @SerializedName("roff") var roff: Float,
    @SerializedName("pbilltype") var pbilltype: String,
    @SerializedName("totalcess") var totalcess: Int,
    @SerializedName("agent") var agent: Int
)
