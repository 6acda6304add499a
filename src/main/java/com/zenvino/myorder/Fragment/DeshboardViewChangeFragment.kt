/*
 * Lets the user step a dashboard number between 1 and 5 with plus and minus buttons, and sends
 * each step to the server through Setdashboard. orderno starts from MainActivity.desktoptype,
 * which holds the last saved value. The label and desktoptype change only after the server reports
 * Success. On a rejected, failed or cancelled save, orderno is reset from desktoptype, so the
 * label keeps showing the saved value. For example, with desktoptype 3, plus sends 4: on Success
 * the label shows 4 and desktoptype becomes 4, and otherwise orderno goes back to 3.
 */
package com.zenvino.myorder.Fragment

import android.content.DialogInterface
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.DashboardResponse
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeshboardViewChangeFragment : Fragment() {

    /**
     * Value sent to the server. It can run ahead of MainActivity.desktoptype while a save is
     * pending or waiting for a retry.
     */
    var orderno=0;

    lateinit var lbldesktoporder:TextView;
    lateinit var btnorderminus:Button;
    lateinit var btnorderplus:Button;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var v = inflater.inflate(R.layout.deskboardviewchange, container, false);
        lbldesktoporder=v.findViewById(R.id.lbldesktoporder);

        btnorderminus=v.findViewById(R.id.btnorderminus);
        btnorderplus=v.findViewById(R.id.btnorderplus);

        orderno=MainActivity.desktoptype;
        viewdesktoptype();

        btnorderplus.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // The counter is raised before the server call and goes back to the saved value
                // when the save is cancelled or rejected.
                if(orderno<5)
                {
                    // Capped at 5 by the check above. A second tap before the reply raises it
                    // again and sends another request.
                    orderno=orderno+1;
                    Setdashboard()
                }

            }
        })

        btnorderminus.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Lower bound is 1. As with plus, the step is sent at once and undone if the save
                // does not succeed.
                if(orderno>1)
                {
                    orderno=orderno-1;
                    Setdashboard();

                }
            }
        })
        return v

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity!!.setTitle("Login")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun viewdesktoptype(){

        // Shows orderno as text. Called only on creation and after a successful save.
        lbldesktoporder.setText(""+orderno);
    }


    fun Setdashboard()
    {
        Apiobject.getApi().Setdashboard(API.DashboardParameter(orderno)).enqueue(object:Callback<DashboardResponse>{
            override fun onFailure(call: Call<DashboardResponse>, t: Throwable) {
                // The fragment may have been detached while the request ran, and without this
                // check context!! below would throw.
                if (!isAdded) return
                var title: String
                var msg: String
                // Tells a missing connection apart from an unreachable server, only to pick the
                // dialog text.
                if (!MainActivity.isNetworkAvailable(context!!))
                {
                    title = "No Internet Found";
                    msg = "Please Check Your Internet Connection......,";
                }
                else
                {
                    title = "Something Wrong";
                    msg = "Server Not Found";
                }


                AlertDialog.Builder(context!!)
                    .setTitle(title)
                    .setMessage(msg)
                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton("Retry", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // Retry resends the current orderno, which is still the unsaved value.
                        Setdashboard()
                    })
                    .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
                        orderno=MainActivity.desktoptype;
                        dialog.dismiss()
                    })
                    .create()
                    .show()
            }

            override fun onResponse(
                call: Call<DashboardResponse>,
                response: Response<DashboardResponse>
            ) {
                if(response.isSuccessful)
                {
                    // A successful HTTP response is taken to carry a body, and Status must equal
                    // "Success" exactly to count as saved.
                    var result=response.body()!!;
                    if(result.responseMsg.Status!!.equals("Success"))
                    {
                        result.responseMsg;

                        viewdesktoptype();
                        // desktoptype is updated before the context check below, so the save is
                        // recorded even if the fragment was detached and the toast is skipped.
                        MainActivity.desktoptype=orderno;
                        Toast.makeText(context ?: return,""+result.responseMsg.Message,Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        orderno=MainActivity.desktoptype;
                        Toast.makeText(context ?: return,""+result.responseMsg.Message,Toast.LENGTH_LONG).show();
                    }
                }else
                {
                    // Responses that are not successful also undo the step, and show a fixed
                    // message instead of the server's.
                    orderno=MainActivity.desktoptype;
                    Toast.makeText(context ?: return,"Somthing Wrong..,Please try again.",Toast.LENGTH_LONG).show();
                }
            }

        });

    }

}
