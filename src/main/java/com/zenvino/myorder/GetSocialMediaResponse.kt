/*
 * Gson maps the reply's "GetSocialMediaResult" JSON object into a GetSocialMediaList1 field.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class GetSocialMediaResponse(
        @SerializedName("GetSocialMediaResult")
        var GetSocialMediaResult: GetSocialMediaList1
)
