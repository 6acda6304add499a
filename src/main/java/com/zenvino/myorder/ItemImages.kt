/*
 * Holds one image's id and URL, both read by Gson as JSON strings.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class ItemImages(
        @SerializedName("ImageId")
       var ImageId:String,
        @SerializedName("ImageUrl")
        var ImageUrl:String
) {

}
