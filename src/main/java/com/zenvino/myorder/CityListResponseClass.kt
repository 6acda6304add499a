/*
 * Holds the list parsed from the JSON key GetCityListResult via Gson.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CityListResponseClass (

    @SerializedName("GetCityListResult" ) var GetCityListResult : ArrayList<listname>

)
