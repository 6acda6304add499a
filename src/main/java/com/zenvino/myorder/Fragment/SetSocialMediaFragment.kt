/*
 * Shows a form of nine social media and contact links, loads their current values from the server
 * and sends edited values back. onCreateView binds the fields, resets the shared
 * Comman.nav.socialmedialist and, when that list is empty, starts GetSocialMedia, whose callback
 * stores the server's list in the shared field and copies its first entry into the fields. The
 * button calls UpdateSocialMedia, which packs the nine texts into one SocialMediaList and empties
 * the shared list on a Success status. Both requests run asynchronously through Retrofit enqueue.
 * A failed request offers a Retry dialog that calls the same method again, and the callbacks stop
 * early once the fragment is no longer attached.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.Comman
import com.zenvino.myorder.GetSocialMediaList1
import com.zenvino.myorder.GetSocialMediaResponse
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import com.zenvino.myorder.SocialMediaList
import com.zenvino.myorder.UpdateSocialMediaParameter
import com.zenvino.myorder.UpdateSocialMediaResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetSocialMediaFragment : Fragment() {
    /**
     * These lateinit fields are assigned in onCreateView, and the GetSocialMedia callback and
     * UpdateSocialMedia both use them, so neither may run before onCreateView or the access
     * throws.
     */
    lateinit var edtemail: EditText
    lateinit var edtfacebook: EditText
    lateinit var edtgmap: EditText
    lateinit var edtinsta: EditText
    lateinit var edtwebsite: EditText
    lateinit var edtshareapp: EditText
    lateinit var edtwhatsapp: EditText
    lateinit var edtyoutube: EditText
    lateinit var edtiframe: EditText
    lateinit var btnsetsocialmedia: Button
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the view to the container, as fragments
        // require.
        val view = inflater.inflate(R.layout.setsocialmedia, container, false)
        // Replaces the shared list with a new empty one each time the view is created, so the
        // check below sees a size of 0.
        Comman.nav.socialmedialist = ArrayList<SocialMediaList>()
        btnsetsocialmedia = view.findViewById(R.id.btnsetsocialmedia)
        edtemail = view.findViewById(R.id.edtemail)
        edtfacebook = view.findViewById(R.id.edtfacebook)
        edtgmap = view.findViewById(R.id.edtgmap)
        edtinsta = view.findViewById(R.id.edtinstagram)
        edtwebsite = view.findViewById(R.id.edtwebsite)
        edtshareapp = view.findViewById(R.id.edtshareapp)
        edtwhatsapp = view.findViewById(R.id.edtwhatsapp)
        edtyoutube = view.findViewById(R.id.edtyoutube)
        edtiframe = view.findViewById(R.id.edtiframe)


        // Each click starts its own update request built from whatever the fields hold at that
        // moment.
        btnsetsocialmedia.setOnClickListener(View.OnClickListener {
            UpdateSocialMedia()
        })

        // An empty shared list leaves nothing cached to show, so the values are requested from the
        // server.
        if (Comman.nav.socialmedialist.size <= 0) {
            GetSocialMedia()
        } else {
            edtemail.setText("" + Comman.nav.socialmedialist.get(0).email)
            edtfacebook.setText("" + Comman.nav.socialmedialist.get(0).facebook)
            edtgmap.setText("" + Comman.nav.socialmedialist.get(0).gmap)
            edtinsta.setText("" + Comman.nav.socialmedialist.get(0).instagram)
            edtshareapp.setText("" + Comman.nav.socialmedialist.get(0).shareapp)
            edtwebsite.setText("" + Comman.nav.socialmedialist.get(0).website)
            edtwhatsapp.setText("" + Comman.nav.socialmedialist.get(0).whatsapp)
            edtyoutube.setText("" + Comman.nav.socialmedialist.get(0).youtube)
            edtiframe.setText("" + Comman.nav.socialmedialist.get(0).iframe)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       // activity is non-null here because onViewCreated only runs while the fragment is attached.
       activity!!.setTitle("Social Media")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Fetches the saved links and fills the form from the first entry of the returned list.
     */
    fun GetSocialMedia() {
        val socialmediaresponsecall = Apiobject.getApi().GetSocialMedia()
        socialmediaresponsecall.enqueue(object : Callback<GetSocialMediaResponse> {
            override fun onFailure(call: Call<GetSocialMediaResponse>, t: Throwable) {
                // Returning when detached keeps the context!! calls below from throwing after the
                // user has left this screen.
                if (!isAdded) return
                var title: String
                var msg: String
                // The wording depends on MainActivity.isNetworkAvailable: with a network the
                // server is blamed, without one the connection is.
                if (MainActivity.isNetworkAvailable(context!!)) {
                    title = "Something Wrong"
                    msg = "Server Not Found"
                } else {
                    title = "No Internet Found"
                    msg = "Please Check Your Internet Connection......,"
                }

                AlertDialog.Builder(context!!)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(
                        "Retry"
                    ) { dialog, which ->
                        dialog.dismiss()
                        // Retry builds and enqueues a fresh call by re-entering GetSocialMedia,
                        // with no limit on the number of attempts.
                        GetSocialMedia()
                    }
                    .setNegativeButton(
                        "Cancel"
                    ) { dialog, which -> dialog.dismiss() }
                    .create().show()

            }


            override fun onResponse(
                call: Call<GetSocialMediaResponse>,
                response: Response<GetSocialMediaResponse>
            ) {
                if (response.isSuccessful) {
                    // The !! assumes a non-null body on a successful response; a null body
                    // throws here.
                    var socialmediaresponce = response.body()!!
                    // Only an exact, case-sensitive "Success" counts. Any other status shows the
                    // server's Message instead.
                    if (socialmediaresponce.GetSocialMediaResult.Status
                            .equals("Success")
                    ) {
                        var result: GetSocialMediaList1 =
                            socialmediaresponce.GetSocialMediaResult
                        // The whole returned list is stored, but only index 0 is shown. With an
                        // empty List1 the fields keep their current text.
                        Comman.nav.socialmedialist = result.List1
                        if (Comman.nav.socialmedialist.size > 0) {

                            // The "" + prefix turns each value into a String for setText.
                            edtemail.setText("" + Comman.nav.socialmedialist.get(0).email)
                            edtfacebook.setText("" + Comman.nav.socialmedialist.get(0).facebook)
                            edtgmap.setText("" + Comman.nav.socialmedialist.get(0).gmap)
                            edtinsta.setText("" + Comman.nav.socialmedialist.get(0).instagram)
                            edtshareapp.setText("" + Comman.nav.socialmedialist.get(0).shareapp)
                            edtwebsite.setText("" + Comman.nav.socialmedialist.get(0).website)
                            edtwhatsapp.setText("" + Comman.nav.socialmedialist.get(0).whatsapp)
                            edtyoutube.setText("" + Comman.nav.socialmedialist.get(0).youtube)
                            edtiframe.setText("" + Comman.nav.socialmedialist.get(0).iframe)
                        }
                    } else {
                        // context ?: return skips the toast when the fragment has been detached.
                        Toast.makeText(
                            context ?: return,
                            "" + socialmediaresponce.GetSocialMediaResult.Message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // Reached for any non-2xx HTTP status, where there is no result object to read
                    // a message from.
                    Toast.makeText(
                        context ?: return,
                        "Somthing Wrong..,Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        })
    }

    /**
     * Sends the current text of all nine fields to the server as one SocialMediaList.
     */
    fun UpdateSocialMedia() {
        var updatesocialmediacall: Call<UpdateSocialMediaResponse>
        // The constructor arguments are positional, so this order (email, facebook, gmap,
        // instagram, shareapp, website, whatsapp, youtube, iframe) must match SocialMediaList's
        // parameters.
        updatesocialmediacall = Apiobject.getApi().UpdateSocialMedia(
            UpdateSocialMediaParameter(
                SocialMediaList(edtemail.text.toString(), edtfacebook.text.toString(), edtgmap.text.toString(), edtinsta.text.toString(), edtshareapp.text.toString(), edtwebsite.text.toString(), edtwhatsapp.text.toString(),edtyoutube.text.toString(),edtiframe.text.toString())
            )
        )

        updatesocialmediacall.enqueue(object : Callback<UpdateSocialMediaResponse> {
            override fun onFailure(call: Call<UpdateSocialMediaResponse>, t: Throwable) {
                // Same guard as in GetSocialMedia, needed before the context!! calls.
                if (!isAdded) return
                var title: String
                var msg: String
                if (MainActivity.isNetworkAvailable(context!!)) {
                    title = "Something Wrong"
                    msg = "Server Not Found"
                } else {
                    title = "No Internet Found"
                    msg = "Please Check Your Internet Connection......,"
                }

                AlertDialog.Builder(context!!)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(
                        "Retry"
                    ) { dialog, which ->
                        dialog.dismiss()
                        // Retry re-enters UpdateSocialMedia, so it rereads the fields and sends
                        // any edits made while the dialog was open.
                        UpdateSocialMedia()
                    }
                    .setNegativeButton(
                        "Cancel"
                    ) { dialog, which -> dialog.dismiss() }
                    .create().show()

            }


            override fun onResponse(
                call: Call<UpdateSocialMediaResponse>,
                response: Response<UpdateSocialMediaResponse>
            ) {
                if (response.isSuccessful) {
                    // A successful HTTP response with a null body throws at the !!.
                    var socialmediaresponce = response.body()!!
                    if (socialmediaresponce.UpdateSocialMediaResult.Status
                            .equals("Success")
                    ) {
                        // The menu fetches the saved links again instead of the cached ones.
                        Comman.nav.socialmedialist.clear()
                        // The clear above runs before this context check, so the shared list is
                        // emptied even when the fragment is detached and no toast is shown.
                        Toast.makeText(
                            context ?: return,
                            "" + socialmediaresponce.UpdateSocialMediaResult.Message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // A non-Success status leaves the shared list as it is and only shows the
                        // server's message.
                        Toast.makeText(
                            context ?: return,
                            "" + socialmediaresponce.UpdateSocialMediaResult.Message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // As in GetSocialMedia, a non-2xx status gets a fixed message because no
                    // result can be read.
                    Toast.makeText(
                        context ?: return,
                        "Somthing Wrong..,Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        })
    }
}
