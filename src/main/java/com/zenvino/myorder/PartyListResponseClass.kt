/*
 * Wraps the JSON object whose GetPartyFromCityResult key carries the list of Party records.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PartyListResponseClass(
    @SerializedName("GetPartyFromCityResult")
        var GetPartyFromCityResult: ArrayList<Party>
)
