package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The advertisement image file names, under "GetAdvertiseListResult".
 */
data class AdvertisementResponseClass(
        @SerializedName("GetAdvertiseListResult")
        var GetAdvertiseListResult: ArrayList<String>
)
