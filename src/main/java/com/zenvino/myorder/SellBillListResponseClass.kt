/*
 * Wraps the single SellBillListResult object found under the GetSellBillListResult JSON key.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class SellBillListResponseClass(
    @SerializedName("GetSellBillListResult")
    var GetSellBillListResult: SellBillListResult
)
