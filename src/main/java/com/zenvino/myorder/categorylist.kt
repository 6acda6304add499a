/*
 * Holds one category record that Gson fills from the JSON keys CategoryId, CategoryImage and
 * CategoryName.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class categorylist(

    @SerializedName("CategoryId")
    var CategoryId: String,
    @SerializedName("CategoryImage")
    var CategoryImage: String,
    @SerializedName("CategoryName")
    var CategoryName: String

)
