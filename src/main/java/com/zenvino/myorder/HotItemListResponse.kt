/*
 * Gson parses the "GetHotItemListResult" JSON array into a list of CategroyItemResponse entries.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HotItemListResponse(
        @SerializedName("GetHotItemListResult")
        var GetHotItemListResult: ArrayList<CategroyItemResponse>

)
