/*
 * Carries a set of social and contact link strings that Gson reads from or writes to JSON under
 * lowercase keys matching the property names.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String; iframe is bound like the others, and the whole object travels as the s1
 * value inside UpdateSocialMediaParameter.
 */
data class SocialMediaList(@SerializedName("email")
                                 var email: String,
                                 @SerializedName("facebook")
                                 var facebook: String,
                                 @SerializedName("gmap")
                                 var gmap: String,
                                 @SerializedName("instagram")
                                 var instagram: String,
                                 @SerializedName("shareapp")
                                 var shareapp: String,
                                 @SerializedName("website")
                                 var website: String,
                                 @SerializedName("whatsapp")
                                 var whatsapp: String,
                                 @SerializedName("youtube")
                                 var youtube: String,

                                 @SerializedName("iframe")
                                 var iframe: String
)
