/*
 * Holds a label's numeric id and text plus its selected values, which Gson reads as a string list.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ItemSelectedLabels(
        @SerializedName("LabelId")
        var LabelId:Int,
        @SerializedName("LabelText")
        var LabelText:String,
        @SerializedName("LabelSelectedValues")
        var LabelSelectedValues:ArrayList<String>
)
