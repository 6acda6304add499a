package com.zenvino.myorder.Fragment

import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.zenvino.myorder.Comman.nav
import com.zenvino.myorder.GetSocialMediaResponse
import com.zenvino.myorder.MainActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * MenuFragment's social media fetch. On "Success" it stores the list in Comman.nav, takes the
 * share text from the first entry and shows the social row; a failure offers Retry and Cancel.
 * Nothing is done once the menu has left the screen.
 */
class GetSocialMediaCallback(val fragment: MenuFragment) : Callback<GetSocialMediaResponse> {
    override fun onFailure(call: Call<GetSocialMediaResponse>, t: Throwable) {
        // Checked first, since the dialog and toasts below need the fragment's context.
        if (!fragment.isAdded) return
        var title = "Something Wrong"
        var msg = "Server Not Found"
        if (!MainActivity.isNetworkAvailable(fragment.context)) {
            title = "No Internet Found"
            msg = "Please Check Your Internet Connection......,"
        }
        // Retry gets this callback, so a retried request reports here again.
        AlertDialog.Builder(fragment.context!!)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("Retry", SocialMediaRetryListener(this))
            .setNegativeButton("Cancel", SocialMediaDismissListener)
            .create().show()
    }

    override fun onResponse(call: Call<GetSocialMediaResponse>, response: Response<GetSocialMediaResponse>) {
        if (!fragment.isAdded) return
        if (response.isSuccessful) {
            val result = response.body()!!.GetSocialMediaResult
            // Any other Status, including a different letter case, shows the server's Message and
            // leaves the stored list as it was.
            if (result.Status.equals("Success")) {
                // An empty list is stored too, replacing the previous one, and the row then stays
                // hidden.
                nav.socialmedialist = result.List1
                // The menu's buttons read entry 0, so the row shows only when there is one.
                if (result.List1.size > 0) {
                    fragment.strshareapp = "" + result.List1[0].shareapp
                    fragment.hscviewsocialmedia.visibility = View.VISIBLE
                }
            } else {
                Toast.makeText(fragment.context, "" + result.Message, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(fragment.context, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
        }
    }
}
