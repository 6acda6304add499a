/*
 * Shows a searchable list of cities and keeps the loaded list in the shared
 * DashboardFragment.arritemlist for later visits. onCreateView inflates the layout, starts the
 * loader GIF and shows the cart count. It then either binds a CityListAdapter to the stored list
 * or, when that list is empty, calls getcitylist. getcitylist sends an asynchronous Retrofit
 * request and sets the shared MainActivity.isloading flag while it runs. On success it stores the
 * result and binds the adapter; on failure it shows a retry dialog or a toast. Search text goes to
 * the adapter's filter on every change and on submit.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.CityListResponseClass
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import com.zenvino.myorder.listname

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityListFragment : Fragment(){
    lateinit var searchView : SearchView
    lateinit var txtcart: TextView
    var adapter : CityListAdapter? = null
    /**
     * Passed unchanged to each CityListAdapter this fragment builds. It stays empty unless
     * newInstance sets it.
     */
    var strtype =""
    var itemid = 0
    lateinit var lstcitylist : ListView
    lateinit var animview : ImageView
    lateinit var lnrcitylist : LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.citylistfragment, container, false)
        animview = view.findViewById(R.id.animloading)
        // The loader GIF stays visible until the list arrives or the call ends with an error.
        val gifrequest = Glide.with(activity!!).asGif().load(R.mipmap.loader); // the loading GIF
        gifrequest.into(animview);
        searchView = view.findViewById(R.id.searchView)
        txtcart = view.findViewById(R.id.txtcart)
        view.findViewById<TextView>(R.id.txttitle).setText("City List")
        lnrcitylist = view.findViewById(R.id.lnrcitylist)
        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
        lstcitylist = view.findViewById(R.id.lstcitylist)
        lstcitylist.dividerHeight = 0
        // The badge shows the size of the shared cart list when the view is created. Nothing in
        // this class updates it afterwards.
        txtcart.setText(""+ DashboardFragment.arrcartproductlist.size)
        txtcart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               Comman.nav.navfrag(CartFragment() , activity!!)
            }

        })
        // An empty shared list means no cities are stored yet. The darker frontlable background
        // stays while the request runs, and the list stays hidden until onResponse shows it.
        if (DashboardFragment.arritemlist.isEmpty()){
            lnrcitylist.setBackgroundColor(context!!.getColor(R.color.frontlable))

            getcitylist()
        }else{
            lnrcitylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
            adapter = CityListAdapter(context!!, DashboardFragment.arritemlist,strtype,this)
            lstcitylist.adapter = adapter
            lstcitylist.deferNotifyDataSetChanged()
            animview.visibility = View.GONE
            lstcitylist.visibility = View.VISIBLE
        }



        // the adapter only exists once the city list has been loaded
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter?.filter(query)
                // Returning false lets the SearchView carry on with its default handling after the
                // adapter has filtered.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter?.filter(newText)
                return false
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle("All Items")
    }

    companion object {
        /**
         * The arguments Bundle stays empty, so type and itemId are held only in the instance
         * fields set here.
         */
        fun newInstance(type:String,itemId: Int): CityListFragment {
            val args = Bundle()
            val fragment = CityListFragment()
            fragment.strtype =type
            fragment.itemid = itemId
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun getcitylist() {
        // The flag is raised before the request and cleared first in both callbacks, before the
        // isAdded check. So it is reset even when the fragment is no longer attached.
        MainActivity.isloading = true
        Apiobject.getApi().GetCityList().enqueue(object : Callback<CityListResponseClass> {
            override fun onFailure(call: Call<CityListResponseClass>, t: Throwable) {
                MainActivity.isloading = false
                // The response can arrive after the fragment has been detached. Returning here
                // keeps context!! and the views from being used then.
                if (!isAdded) return
                animview.visibility = View.GONE
                val title: String
                val description: String
                // The message depends on connectivity at the moment of failure. With no network it
                // asks the user to check the connection; otherwise it reports a server problem.
                if (!MainActivity.isNetworkAvailable(context!!)) {
                    title = "No Internet Found"
                    description = "Please Check Your Internet Connection......,"
                } else {
                    title = "Something Wrong"
                    description = "Server Not Found"
                }
                AlertDialog.Builder(
                    context!!
                )
                    .setTitle(title).setMessage(description)
                    .setPositiveButton(
                        "Retry"
                    ) { dialog, which ->
                        dialog.dismiss()
                        // Retry restores the loading look and calls getcitylist again. If that
                        // call also fails, this dialog appears again.
                        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.frontlable))
                        animview.visibility = View.VISIBLE
                        getcitylist()
                    }.setNegativeButton(
                        "Cancel"
                    ) { dialog, which ->
                        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
                        dialog.dismiss()
                    }.create().show()
            }
            override fun onResponse(
                call: Call<CityListResponseClass>,
                response: Response<CityListResponseClass>
            ) {
                MainActivity.isloading = false
                if (!isAdded) return
                // Only a 2xx response reaches the body. Any other status code takes the toast
                // branch below.
                if (response.isSuccessful) {

                    val cityresponse: CityListResponseClass = response.body()!!
                    // The cache is replaced only when the result has at least one entry, so after
                    // an empty result the next visit fetches again.
                    val arrcitylist: ArrayList<listname> = cityresponse.GetCityListResult
                    if (arrcitylist.size > 0) {
                        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
                        // Storing the result in the shared field lets onCreateView take its else
                        // branch on later visits, with no network call.
                        DashboardFragment.arritemlist = arrcitylist

                        // this@CityListFragment is required here because a plain this inside the
                        // callback refers to the Callback object.
                        adapter = CityListAdapter(context!!, DashboardFragment.arritemlist,strtype,this@CityListFragment )
                        lstcitylist.adapter = adapter
                        lstcitylist.deferNotifyDataSetChanged()
                        animview.visibility = View.GONE
                        lstcitylist.visibility = View.VISIBLE
                    } else {
                        // An empty result hides the loader and shows a toast. The list stays
                        // hidden and nothing is stored.
                        animview.visibility = View.GONE
                        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_LONG).show()
                    }
                } else {
                    animview.visibility = View.GONE
                    lnrcitylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))

                    Toast.makeText(context, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG)
                        .show()
                }
            }
        })
    }
}
