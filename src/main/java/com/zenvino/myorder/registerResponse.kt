/*
 * Reads the RegisterNewCustomerResult key of the JSON as a plain string.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class registerResponse(
    @SerializedName("RegisterNewCustomerResult")
    var RegisterNewCustomerResult: String
)
