/*
 * Gson fills grouplist from the reply's "GetGroupListResult" JSON array, one grouplist per entry.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GroupListResponseClass (
        @SerializedName("GetGroupListResult")
        var grouplist: ArrayList<grouplist>



    )
