/*
 * Holds one party's record for Gson; two properties take names other than their JSON keys, with
 * PartyRateType becoming PartyType and Address1 becoming Address.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class Party(
    @SerializedName("PartyName")
    var PartyName: String,
    @SerializedName("SalePartyMobile")
    var SalePartyMobile: String,
    @SerializedName("PartyNo")
    var PartyNo: Int,
    @SerializedName("PartyRateType")
    var PartyType:String,
    @SerializedName("StateId")
    var StateId: Int,
    @SerializedName("Address1")
    var Address: String
)
