/*
 * Holds one city name; Gson reads the JSON key CityName into the lowercase cityname property.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class listname(

    @SerializedName("CityName")
    var cityname: String

)
