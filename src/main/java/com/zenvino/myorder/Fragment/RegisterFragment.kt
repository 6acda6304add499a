/*
 * Collects company name, user name, city and mobile number, checks them, and sends them to the
 * server through the Retrofit register call. The button listener set in onCreateView calls
 * registerchk, which runs isvalid and only then calls register. The four lateinit EditText fields
 * are bound in onCreateView, so that must run before either method, and they are read again on
 * every send, including retries. The reply comes back asynchronously: a transport failure shows a
 * dialog with Retry, a non-2xx status shows a toast, and a parsed body chooses between
 * RegisterSuccessfulFragment and RegisterfailFragment.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import com.zenvino.myorder.registerResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterFragment : Fragment() {
    lateinit var edtcmpname: EditText
    lateinit var edtusername: EditText
    lateinit var edtcity: EditText
    lateinit var edtmob: EditText
    lateinit var btnregister: Button
    /**
     * Opened in onCreateView from the private preferences file named by Comman.nav.SharedKeys;
     * nothing else in this class reads or writes it.
     */
    lateinit var sharedkeys: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Each view is looked up in this inflated layout and stored in a lateinit field, so
        // touching a field before this point throws.
        var v = inflater.inflate(R.layout.registerfragment, container, false)
        edtcmpname = v.findViewById(R.id.edtcompanyname)
        edtusername = v.findViewById(R.id.edtusername)
        edtcity = v.findViewById(R.id.edtcity)
        edtmob = v.findViewById(R.id.edtmob)
        btnregister = v.findViewById(R.id.btnregister)

        this.sharedkeys = activity!!.getSharedPreferences(Comman.nav.SharedKeys, Context.MODE_PRIVATE)
        activity!!.getSharedPreferences(Comman.nav.SharedKeys, Context.MODE_PRIVATE)
        btnregister.startAnimation(Comman.nav.animWave(context!!))

        edtcmpname.startAnimation(Comman.nav.animDown(context!!))
        edtusername.startAnimation(Comman.nav.animDown(context!!))
        edtcity.startAnimation(Comman.nav.animDown(context!!))
        edtmob.startAnimation(Comman.nav.animDown(context!!))
        btnregister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                registerchk()
            }
        })

        return v
    }

    /**
     * Checks the fields in a fixed order (user name, then mobile, then company name) and stops at
     * the first failure, so only one field shows an error at a time; city is never checked and may
     * be empty.
     */
    fun isvalid(): Boolean {
        val STR_PASS_WITH_SPEC = Regex("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\\\S+$).{4,}$")
        // Exactly ten digits with a non-zero first digit: 9876543210 passes, while 0987654321 and
        // 98765 fail; the text is not trimmed, so a trailing space also fails.
        val STR_MOBILE_WITH_NUMBER_10 = Regex("^[1-9]{1}[0-9]{9}$")
        // Only length 0 fails, so a name made of spaces passes.
        if (edtusername.getText().length == 0) {
            edtusername.error = "User Name Not be Blank"
            return false
        } else if (!STR_MOBILE_WITH_NUMBER_10.matches(edtmob.getText())) {
            edtmob.error = "Enter Proper Mobile Number"
            return false
        } else if (edtcmpname.getText().length == 0) {
            edtcmpname.error = "Company Name Not be Blank"
            return false
        }
        return true
    }

    fun registerchk() {
        if (isvalid()) {

            register()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title = "Register"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Reads all four fields at call time, so a Retry sends whatever the fields hold then, not the
     * values of the first attempt.
     */
    fun register() {
        Apiobject.getApi().register(
            API.registerparameters(
                edtcmpname.text.toString(),
                edtusername.text.toString(),
                edtcity.text.toString(),
                edtmob.text.toString()
            )
        ).enqueue(object : Callback<registerResponse> {
            override fun onFailure(call: Call<registerResponse?>, t: Throwable) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps context!! and the dialog from running without a host.
                if (!isAdded) return
                val title: String
                val msg: String
                // Tells no connectivity apart from other failures, such as timeouts or a body that
                // cannot be parsed, only by the device's network state when the callback runs.
                if (!MainActivity.isNetworkAvailable(context!!)) {
                    title = "No Internet Found"
                    msg = "Please Check Your Internet Connection......,"
                } else {
                    title = "Something Wrong"
                    msg = "Server Not Found"
                }


                AlertDialog.Builder(this@RegisterFragment.context!!)
                    .setTitle(title).setMessage(msg)
                    .setPositiveButton("Retry", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            // Retry starts a new request without running isvalid again.
                            register()
                        }
                    }).setNegativeButton("Cancel",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        }).create().show()
            }



            override fun onResponse(
                call: Call<registerResponse?>,
                response: Response<registerResponse?>
            ) {
                if (!isAdded) return
                // For a non-2xx status only a toast is shown, and the form stays for another
                // attempt.
                if (!response.isSuccessful) {
                    Toast.makeText(
                        this@RegisterFragment.context,
                        "Somthing Wrong..,Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // The !! fails if a successful response has an empty body.
                    val body = response.body()!!
                    // Exact, case-sensitive comparison; any other result value leads to the fail
                    // screen.
                    if (body.RegisterNewCustomerResult.equals("Success")) {
                        Comman.nav.navfrag(RegisterSuccessfulFragment(),activity!!)

                    } else {
                        Comman.nav.navfrag(RegisterfailFragment(),activity!!)
                    }
                }
            }
        })

    }


}
