/*
 * Gson maps the "DoWebLoginResult" JSON object into the loginresult field.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class LoginResponseClass(
    @SerializedName("DoWebLoginResult")

  var loginresult: loginresult
    )
