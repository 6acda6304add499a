/*
 * Gson body that wraps a SocialMediaList under the JSON key s1.
 */
package com.zenvino.myorder

import com.google.gson.annotations.SerializedName

data class UpdateSocialMediaParameter(@SerializedName("s1")
                                            var s1: SocialMediaList
)
