/*
 * Dialog button listener whose only action is closing the dialog it belongs to.
 */
package com.zenvino.myorder.Fragment

import android.content.DialogInterface

internal object SocialMediaDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
