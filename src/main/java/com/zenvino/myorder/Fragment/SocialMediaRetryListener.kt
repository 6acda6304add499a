/*
 * Dialog button listener that closes the dialog, then asks the callback's fragment to request the
 * social media list again.
 */
package com.zenvino.myorder.Fragment

import android.content.DialogInterface

internal class SocialMediaRetryListener(private val callback: GetSocialMediaCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback.fragment.GetSocialMedia()
    }

}
