/*
 * Gson model mapping the top-level "GetOrderListResult" JSON key to an OrderListResult.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class OrderListResponseClass(@SerializedName("GetOrderListResult") var GetOrderListResult: OrderListResult)
