/*
 * Gson reads the item list from "GetItemListResult" alongside the reply's "message" and "status"
 * fields, both kept as strings.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ItemListResponse (

        @SerializedName("GetItemListResult")
        var GetItemListResult: ArrayList<CategroyItemResponse>,
        @SerializedName("message")
        var message: String,
        @SerializedName("status")
        var status: String



)
