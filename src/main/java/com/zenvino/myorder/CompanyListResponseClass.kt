/*
 * A Gson model that reads the JSON key `GetCompanyListResult` into `cmplist`.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CompanyListResponseClass(
    @SerializedName("GetCompanyListResult")
    var cmplist: ArrayList<companylist>
)
