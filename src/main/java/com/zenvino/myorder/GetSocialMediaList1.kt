/*
 * A Gson model for a reply with `List1` items plus `Status` and `Message`, matching the exact JSON
 * key names.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetSocialMediaList1(

        @SerializedName("List1")
        var List1: ArrayList<SocialMediaList>,

        @SerializedName("Status")
        var Status: String,

        @SerializedName("Message")
        var Message: String
)
