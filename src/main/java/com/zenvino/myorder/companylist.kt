/*
 * Holds one company record; Gson maps the JSON keys CompanyId, CompanyImage and CompanyName onto
 * it.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class companylist(

    @SerializedName("CompanyId")
    var CompanyId: String,
    @SerializedName("CompanyImage")
    var CompanyImage: String,
    @SerializedName("CompanyName")
    var CompanyName: String

)
