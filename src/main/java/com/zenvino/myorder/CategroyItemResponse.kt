/*
 * Holds one item record decoded from JSON by Gson, with each annotated property filled from the
 * key named in its SerializedName. Prices, tax rates and stock balance arrive partly as Float and
 * partly as String, so callers must parse the String ones themselves.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * The property wsrate reads the JSON key "wsate", cmpname reads "company_name" and ClBal reads
 * "clbal". The qty and itemdetail properties have no annotation, so Gson matches them by their own
 * names.
 */
data class CategroyItemResponse (

    @SerializedName("item_name"      ) var item_name      : String,
    @SerializedName("item_name_guj"  ) var item_name_guj  : String,
    @SerializedName("item_no"        ) var item_no        : String,
    @SerializedName("mrp"            ) var mrp            : Float,
    @SerializedName("gsttaxrate"     ) var gsttaxrate     : String,
    @SerializedName("srate"          ) var srate          : String,
    @SerializedName("wsate"          ) var wsrate         : String,
    var qty          : Int = 0,

    @SerializedName("cesspcs"        ) var cesspcs        : Float,
    @SerializedName("cessper"        ) var cessper        : Float,
    @SerializedName("ishot"          ) var ishot          : Boolean,
    @SerializedName("onlinedisc"     ) var onlinedisc     : Float,
    @SerializedName("opack"          ) var opack          : Float,
    @SerializedName("oqty1"          ) var oqty1          : Float,

    @SerializedName("oqty2"          ) var oqty2          : Float,
    @SerializedName("oqty3"          ) var oqty3          : Float,
    @SerializedName("orate1"         ) var orate1         : Float,
    @SerializedName("orate2"         ) var orate2         : Float,
    @SerializedName("orate3"         ) var orate3         : Float,
    @SerializedName("prodescription" ) var prodescription : String,
    @SerializedName("company_name" ) var cmpname : String,
    @SerializedName("clbal" ) var ClBal : String,

    var itemdetail: String = ""
)
