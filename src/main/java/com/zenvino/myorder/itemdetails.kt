/*
 * Holds one item record that Gson fills from same-named JSON keys; rate, mrp and qty stay Strings,
 * so arithmetic needs parsing first.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class itemdetails(


    @SerializedName("titlenameeng")
    var titlenameeng: String,
    @SerializedName("titlenameguj")
    var titlenameguj: String,
    @SerializedName("rate")
    var rate: String,
    @SerializedName("mrp")
    var mrp: String,
    @SerializedName("qty")
    var qty: String

)
