/*
 * Carries a single integer partyno, which Gson reads and writes under the JSON key partyno.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class hotitemparameter(
        @SerializedName("partyno")
        var partyno : Int
)
