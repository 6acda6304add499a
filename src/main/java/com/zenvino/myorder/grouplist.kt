/*
 * Holds one group record that Gson fills from the JSON keys GroupId, GroupName and Image.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class grouplist(

    @SerializedName("GroupId")
    var GroupId: String,
    @SerializedName("GroupName")
    var GroupName: String,
    @SerializedName("Image")
    var Image: String

)
