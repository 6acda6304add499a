package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key "UpdateSocialMediaResult" into UpdateSocialMediaResult, so
 * renaming the property is safe but changing the annotation breaks parsing.
 */
data class UpdateSocialMediaResponse(

        @SerializedName("UpdateSocialMediaResult")
        var UpdateSocialMediaResult : ResponseMsg

)
