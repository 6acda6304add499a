/*
 * A Gson model that reads the JSON key `SetdashboardResult` into a `ResponseMsg`.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class DashboardResponse(
        @SerializedName("SetdashboardResult")
        var responseMsg: ResponseMsg)
