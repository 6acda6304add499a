package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * One line of a bill. The header and footer values are read from the first line only. QTY and
 * TOTAL_AMOUNT are summed with toDouble, so they must hold numbers.
 */
data class TransationDetailslistitem(
        @SerializedName("CASHDEBITMEMO")
        var CASHDEBITMEMO: String,
        @SerializedName("SALE_PARTY_NAME")
        var SALE_PARTY_NAME: String,
        @SerializedName("BILL_SERIES")
        var BILL_SERIES: String,
        @SerializedName("BILL_NO")
        var BILL_NO: String,
        @SerializedName("BILL_DATE")
        var BILL_DATE: String,
        @SerializedName("GSTIN")
        var GSTIN: String,
        @SerializedName("ITEM_NAME")
        var ITEM_NAME: String,
        @SerializedName("HSNCODE")
        var HSNCODE: String,
        @SerializedName("QTY")
        var QTY: String,
        @SerializedName("UNIT")
        var UNIT: String,
        @SerializedName("RATE")
        var RATE: String,
        @SerializedName("GSTRATE")
        var GSTRATE: String,
        @SerializedName("DISC")
        var DISC: String,
        @SerializedName("TOTAL_AMOUNT")
        var TOTAL_AMOUNT: String,
        @SerializedName("TAXABLEVALUE")
        var TAXABLEVALUE: String,
        @SerializedName("CGST")
        var CGST: String,
        @SerializedName("SGST")
        var SGST: String,
        @SerializedName("IGST")
        var IGST: String,
        @SerializedName("TRANSPORT_NAME")
        var TRANSPORT_NAME: String,
        @SerializedName("LRNO")
        var LRNO: String,
        @SerializedName("TOTAL_DAGINA")
        var TOTAL_DAGINA: String,
        @SerializedName("MAJURI")
        var MAJURI: String,
        @SerializedName("ROUNDOFF")
        var ROUNDOFF: String,
        @SerializedName("NETAMOUNT")
        var NETAMOUNT: String
)
