/*
 * Shows a searchable list of parties for one city, fetched from the server by city name. onCreate
 * reads the type and city from the arguments. onCreateView then builds the views and either
 * rebinds the parties already held in arritemlist or, when that list is empty, calls getpartylist.
 * getpartylist sets MainActivity.isloading and enqueues the request. When the reply comes back it
 * clears the flag and shows the list through a new PartyListAdapter, a toast, or a retry dialog.
 * Because the list lives in a field, recreating the view while the fragment instance survives
 * rebinds a non-empty list without a new request.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.DialogInterface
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
import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.Party
import com.zenvino.myorder.PartyListResponseClass
import com.zenvino.myorder.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartyListFragment : Fragment() {
    /**
     * Its background color marks the state: frontlable while a request is running,
     * tranleuscant_white otherwise.
     */
    lateinit var lnrpartylist: LinearLayout
    var strtype: String= ""
    lateinit var txtcart:TextView
    lateinit var searchView: SearchView
    lateinit var lstcitylist:ListView
    lateinit var animview: ImageView
    /**
     * Replaced only by a non-empty server reply, so an empty or failed reply leaves it empty and
     * the next onCreateView fetches again.
     */
    var arritemlist = arrayListOf<Party>()
    /**
     * Stays null until a list has been bound; the search listener calls it with ?., so null means
     * typing has no effect.
     */
    var adapter:PartyListAdapter? = null
    var itemid :Int= 0
    var cityname:String = ""

    /**
     * newInstance puts strtype and cityname in the Bundle, which onCreate reads back, so both
     * survive the system recreating this fragment from saved state.
     */
    companion object{
        fun newInstance(type:String,cityname:String): PartyListFragment {
            val args = Bundle()
            val fragment = PartyListFragment()
            args.putString("strtype", type)
            args.putString("cityname", cityname)
             fragment.arguments = args
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view  = inflater.inflate(R.layout.citylistfragment, container, false)

        lnrpartylist= view.findViewById(R.id.lnrcitylist)
        // This is only the starting color; the branch below overrides it depending on whether a
        // load starts.
        lnrpartylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))

        animview= view.findViewById(R.id.animloading)

        // Plays the looping loader GIF in animview, which stays visible until a reply or failure
        // sets it to GONE.
        Glide.with(activity!!)
                .asGif()
                .load(R.mipmap.loader)
                .into(animview)

        searchView=view.findViewById(R.id.searchView)
        txtcart =view.findViewById(R.id.txtcart)

        var txttitle=view.findViewById<TextView>(R.id.txttitle)
        txttitle.setText("Party List")
        lstcitylist= view.findViewById(R.id.lstcitylist)
        lstcitylist.setDividerHeight(0)


        // The badge shows how many items DashboardFragment.arrcartproductlist holds at the moment
        // the view is built.
        txtcart.setText(DashboardFragment.arrcartproductlist.size.toString())
        txtcart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Tapping the badge opens a new CartFragment through Comman.nav.
                Comman.nav.navfrag(CartFragment(),activity!!)
            }
        })





        // An empty list means no earlier load succeeded, so a request is started; otherwise the
        // cached parties are shown at once with no loader.
        if(arritemlist.isEmpty()){
            lnrpartylist.setBackgroundColor(context!!.getColor(R.color.frontlable))

            getpartylist()

        }
        else{
            lnrpartylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
            // The adapter is given strtype and this fragment along with the parties it filters.
            adapter=   PartyListAdapter(context!!,arritemlist,strtype,this@PartyListFragment)

            lstcitylist.adapter=adapter
            lstcitylist.deferNotifyDataSetChanged()
            animview.visibility=View.GONE
            lstcitylist.visibility=View.VISIBLE
        }


        // The search listener is installed before the first response arrives, so adapter is still
        // null until a non-empty list loads and typing before then filters nothing.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) :Boolean {
                // Returning false leaves SearchView free to run its default action after the
                // filter has been applied.
                adapter?.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String) : Boolean{

                adapter?.filter(newText)
                return false
            }
        })

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title="All Items"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was created without a Bundle; a missing key yields an
        // empty string instead.
        strtype = arguments!!.getString("strtype", "")
        cityname = arguments!!.getString("cityname", "")
    }

    /**
     * Each call sends one request for cityname; the failure dialog's Retry calls this method
     * again, so repeated failures show a new dialog each time.
     */
    fun getpartylist(){

        MainActivity.isloading=true

        Apiobject.getApi().GetPartyFromCity(API.PartyParameter(cityname))
                .enqueue(object : Callback<PartyListResponseClass> {
                    // A reply that comes after the fragment has been detached is dropped.
                    override fun onFailure(call: Call<PartyListResponseClass>, t: Throwable) {

                        // The flag is cleared before the isAdded check, so a detached fragment
                        // still releases the shared loading state.
                        MainActivity.isloading=false
                        if (!isAdded) return
                        animview.visibility=View.GONE

                        var title="Something Wrong"
                        var mesage="Server Not Found"

                        // The dialog text depends on connectivity: with no network the user is
                        // told to check the connection, otherwise the server is reported as not
                        // found.
                        if (!MainActivity.isNetworkAvailable(context!!))
                        {
                            title="No Internet Found"
                            mesage="Please Check Your Internet Connection......,"
                        }

                        AlertDialog.Builder(context!!)
                                .setTitle(title)
                                .setMessage(mesage)

                                .setPositiveButton("Retry", DialogInterface.OnClickListener { dialog, i ->

                                    dialog.dismiss()
                                    // Retry restores the loading color and the GIF before
                                    // requesting again, matching the state set when onCreateView
                                    // starts a load.
                                    lnrpartylist.setBackgroundColor(context!!.getColor(R.color.frontlable))
                                    animview.visibility=View.VISIBLE
                                    getpartylist()

                                })

                                .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, i ->
                                    lnrpartylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))

                                    dialog.dismiss()
                                })
                                .create()
                                .show()
                    }

                    override fun onResponse(
                            call: Call<PartyListResponseClass>,
                            response: Response<PartyListResponseClass>
                    ) {
                        MainActivity.isloading=false
                        if (!isAdded) return
                        if (response.isSuccessful){

                            var lstres = response.body()!!

                            // GetPartyFromCityResult is cast to ArrayList so it can be stored in
                            // arritemlist and handed to the adapter.
                            var partylist = lstres.GetPartyFromCityResult as ArrayList<Party>

                            // An empty result hides the loader and says so; the list stays hidden.
                            if (partylist.size>0){
                                lnrpartylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))




                                // Storing the reply here lets a later onCreateView rebind it
                                // without another request.
                                arritemlist=partylist

                                adapter=   PartyListAdapter(context!!,arritemlist,strtype,this@PartyListFragment)

                                lstcitylist.adapter=adapter
                                lstcitylist.deferNotifyDataSetChanged()
                                animview.visibility=View.GONE
                                lstcitylist.visibility=View.VISIBLE

                            }
                            else{
                                lnrpartylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
                                animview.visibility=View.GONE
                                Toast.makeText(context,"No Data Found", Toast.LENGTH_LONG).show()
                            }
                        }
                        else{
                            // A non-2xx HTTP status ends the loading look and shows a toast, but
                            // unlike onFailure it offers no retry.
                            lnrpartylist.setBackgroundColor(context!!.getColor(R.color.tranleuscant_white))
                            animview.visibility=View.GONE

                            Toast.makeText(context,"Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

}
