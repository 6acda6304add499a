/*
 * Holds the login response that Gson builds from JSON, one property per key named in each
 * SerializedName annotation. Renaming a Kotlin property is safe as long as the annotation stays,
 * because Gson matches on the annotation's key. Changing the key string alters which JSON field
 * fills the property.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their JSON keys, for example BillClType fills cltype and
 * EDITITEMDETAILSINORDER fills iseditItem. Every property is a String except iseditItem, a
 * Boolean, so FromDate and ToDate reach callers as unparsed text.
 */
data class loginresult (
    @SerializedName("Message")
                        var Message: String,
    @SerializedName("NPrefix")
                    var NPrefix: String,
    @SerializedName("BillClType")
    var cltype: String,
    @SerializedName("OnlineConnection")
    var OnlineConnection: String,
    @SerializedName("Name")
    var Name: String,
    @SerializedName("SalePartyNo")
    var SalePartyNo: String,
    @SerializedName("Status")
    var Status: String,
    @SerializedName("FromDate")
    var fromdate: String,
    @SerializedName("ToDate")
    var todate: String,
    @SerializedName("Address")
    var Address: String,
    @SerializedName("Address2")
    var Address2: String,
    @SerializedName("City")
    var City: String,
    @SerializedName("Companyname")
    var Companyname: String,
    @SerializedName("Contactno")
    var Contactno: String,
    @SerializedName("Legalname")
    var Legalname: String,
    @SerializedName("Orderdashboard")
    var Orderdashboard: String,
    @SerializedName("PartyType")
    var PartyType: String,
    @SerializedName("Pincode")
    var Pincode: String,
    @SerializedName("Productdesc")
    var Productdesc: String,
    @SerializedName("StateId")
    var StateId: String,
    @SerializedName("Statename")
    var Statename: String,
    @SerializedName("Vattinno")
    var Vattinno: String,
    @SerializedName("bankname")
    var bankname: String,
    @SerializedName("ifsc")
    var ifsc: String,
    @SerializedName("Terms")
    var Terms: String,
    @SerializedName("EDITITEMDETAILSINORDER")
    var iseditItem: Boolean
)
