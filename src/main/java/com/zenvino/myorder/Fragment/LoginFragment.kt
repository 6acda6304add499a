/*
 * Shows a login screen that checks a mobile number and password, sends them to a login endpoint
 * through Retrofit, and on success stores the returned session values in the shared nav object
 * before opening the dashboard. onCreateView binds the views and reads a saved login flag; if it
 * is set, the fields are filled from preferences and login runs at once. The login button and the
 * failure dialog's Retry button call the same path. login copies the fields into nav.cmob and
 * nav.cpass, isvalid gates the request, and loginuser builds the call from those nav values. A
 * successful login writes the credentials and the flag back to preferences, so the next launch
 * logs in without input.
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
import com.zenvino.myorder.Comman.nav
import com.zenvino.myorder.Login
import com.zenvino.myorder.LoginResponseClass
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : Fragment() {

    //region Variable Declaration
    lateinit var login: Login
    /**
     * Preferences file named by nav.SharedKeys. onResponse writes the user type, credentials and
     * login flag here, so it must be set in onCreateView before any request completes.
     */
    lateinit var sharedkeys: SharedPreferences
    lateinit var logindata: LoginResponseClass
    lateinit var txtcmpid: EditText
    lateinit var txtusername: EditText
    lateinit var txtpassword: EditText
    lateinit var btnlogin: Button
    lateinit var btnregisternow: Button
    //endregion Variable Declaration

    //region Extra Variable Or Function

    fun isvalid(): Boolean {
        val patternpon = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$%^&+=])(?=\\\\S+\$).{4,}\$".toRegex()
        // The first digit must be 1-9, followed by exactly nine more digits. For example,
        // "9876543210" passes, while "0123456789" or a nine-digit number fails.
        val patternmob = "^[1-9]{1}[0-9]{9}\$".toRegex()
        // Checks stop at the first failure, so only one field shows an error at a time. The
        // password is only checked for being non-empty.
        if (txtusername.text.isEmpty()) {
            txtusername.error = "Mobile Number Not be Blank"
            return false
        } else if (!txtusername.text.matches(patternmob)) {
            txtusername.error = "Enter Proper Mobile Number"
            return false
        } else if (txtpassword.text.isEmpty()) {
            txtpassword.error = "Password Not be Blank"
            return false
        }
        return true
    }
    //endregion Extra Variable Or Function

    //region Override methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.login_frg, container, false)

        txtcmpid = rootView.findViewById(R.id.edtcompanyid)
        txtusername = rootView.findViewById(R.id.edtusername)
        txtpassword = rootView.findViewById(R.id.edtpassword)
        btnlogin = rootView.findViewById(R.id.btnlogin)
        btnregisternow = rootView.findViewById(R.id.btnregisternow)

        sharedkeys = activity!!.getSharedPreferences(nav.SharedKeys, Context.MODE_PRIVATE)
        val sharedPreferences = activity!!.getSharedPreferences(nav.SharedKeys, Context.MODE_PRIVATE)
        // A missing key defaults to false, so the stored credentials are replayed only after a
        // successful login has saved the flag.
        nav.islogin = sharedPreferences.getBoolean("islogin", false)

        // Restore the saved credentials and log in again automatically
        if (nav.islogin) {
            nav.cmob = sharedPreferences.getString("username", "").toString()
            nav.cpass = sharedPreferences.getString("password", "").toString()
            nav.usertype = sharedPreferences.getString("usertype", "").toString()
            // The fields must be filled before login() runs, because login() reads its input back
            // from the text fields, not from nav.
            txtusername.setText("" + nav.cmob)
            txtpassword.setText("" + nav.cpass)

            // Auto-login runs while the view is being created, before the button listeners below
            // are attached. If validation fails, the errors appear on the fields and nothing is
            // sent.
            login()
        }

        btnregisternow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                nav.navfrag(RegisterFragment(), activity!!)
            }
        })

        btnlogin.startAnimation(nav.animWave(context!!))
        txtcmpid.startAnimation(nav.animDown(context!!))
        txtusername.startAnimation(nav.animDown(context!!))
        txtpassword.startAnimation(nav.animDown(context!!))

        // nav keeps the last entered values for as long as the process lives. Returning to this
        // screen therefore refills the fields even when the saved flag is false.
        if (nav.cmob.length > 0) {
            txtusername.setText(nav.cmob)
        }
        if (nav.cpass.length > 0) {
            txtpassword.setText(nav.cpass)
        }




        btnlogin.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    login()
                }
            })
        return rootView
    }

    /**
     * The field text is copied into nav first, because loginuser builds its request from nav.cmob
     * and nav.cpass rather than from the views.
     */
    fun login() {
        nav.cmob = txtusername.text.toString()
        nav.cpass = txtpassword.text.toString()
        if (isvalid()) {
            loginuser()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle("Login")
    }

    //endregion Override methods


    //region Logins

    fun loginuser() {

        // enqueue returns at once, and the result arrives later in one of the two callbacks below.
        var call = Apiobject.getApi().login(
            API.parameters(
                nav.cmob,
                nav.cpass
            )
        )
        call.enqueue(object : Callback<LoginResponseClass> {
            override fun onFailure(call: Call<LoginResponseClass>, t: Throwable) {
                // The fragment may have been detached while the request was pending. Returning
                // here avoids using context or activity after they are gone.
                if (!isAdded) return
                val txtTitle: String
                val txtMessage: String
                // Only the dialog text depends on connectivity. Both cases offer Retry, which
                // re-validates and resends the current field values.
                if (!MainActivity.isNetworkAvailable(context!!)) {
                    txtTitle = "No Internet Found"
                    txtMessage = "Please Check Your Internet Connection......,"
                } else {
                    txtTitle = "Something Wrong"
                    txtMessage = "Server Not Found"
                }
                AlertDialog.Builder(context!!).setTitle(txtTitle)
                    .setMessage(txtMessage)
                    .setPositiveButton(
                        "Retry",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                login()
                            }
                        }
                    ).setNegativeButton(
                        "Cancel",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                            }
                        }
                    ).create().show()

            }

            override fun onResponse(
                call: Call<LoginResponseClass>,
                response: Response<LoginResponseClass>
            ) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    val lrc = response.body()!!
                    // Only an exact "Success" status counts as a login. Any other status shows the
                    // server's Message in a toast.
                    if (lrc.loginresult.Status.equals("Success")) {
                        var loginresult = lrc.loginresult
                        // Edits stay pending until commit below, so the credentials, user type and
                        // flag are written together and only on this branch.
                        var edt = sharedkeys.edit()
                        // On success, Message carries the user type. On failure, the same field
                        // carries the error text shown at the toast.
                        edt.putString("usertype", loginresult.Message)
                        edt.putString("username", txtusername.text.toString())
                        edt.putString("password", txtpassword.text.toString())
                        //region Assigning Data
                        nav.loginresult = loginresult
                        nav.fromdate = "" + loginresult.fromdate
                        nav.todate = "" + loginresult.todate
                        MainActivity.desktoptype = loginresult.Orderdashboard.toInt()
                        nav.usertype = loginresult.Message
                        nav.billcltype = loginresult.cltype
                        nav.online_connection = loginresult.OnlineConnection
                        nav.userid = loginresult.SalePartyNo
                        nav.partytype = loginresult.PartyType
                        // The party state starts out equal to the company state.
                        nav.cmpstateid = loginresult.StateId.toInt(); nav.partystateid = nav.cmpstateid
                        nav.isinfo = loginresult.iseditItem
                        nav.cmob = txtusername.text.toString()

                        // The flag is set both in memory and in preferences, so the next
                        // onCreateView logs in automatically.
                        nav.islogin = true
                        edt.putBoolean("islogin", true)
                        edt.commit()
                        //endregion Assigning Data
                        nav.navfrag(DashboardFragment(), activity!!)
                    } else {
                        Toast.makeText(
                            context, "" + lrc.loginresult.Message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // The HTTP call completed but with a non-success status; no body is read.
                    Toast.makeText(context, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG)
                        .show()
                }
            }
        })
    }

    //endregion Logins
}
