package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every item, under "GetAllItemListResult"; the items share CategroyItemResponse with the other
 * item lists.
 */
data class AllItemListResponse(
        @SerializedName("GetAllItemListResult")
        var GetItemListResult: ArrayList<CategroyItemResponse>
)
