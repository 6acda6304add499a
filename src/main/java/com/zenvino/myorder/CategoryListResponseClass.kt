package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The "GetCategoryListResult" JSON array maps to categorylist; Gson can leave it null despite the
 * type.
 */
data class CategoryListResponseClass(
        @SerializedName("GetCategoryListResult")
        var categorylist: ArrayList<categorylist>
)
