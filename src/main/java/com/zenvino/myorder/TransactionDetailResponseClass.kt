/*
 * Wraps the GetTransactionDetailResult JSON object so Gson can unpack the transaction detail
 * result.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class TransactionDetailResponseClass(

        @SerializedName("GetTransactionDetailResult")
        var GetTransactionDetailResult: TranstionDetailsListResult
)
