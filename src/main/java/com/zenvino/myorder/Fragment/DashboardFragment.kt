package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import com.zenvino.myorder.companylist
import com.zenvino.myorder.grouplist
import com.zenvino.myorder.hotitemparameter
import com.zenvino.myorder.listname

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home screen after login: advertisement pager, category, company and group rows, hot items and
 * the cart badge. MainActivity.desktoptype picks the sections: 1 shows all, 2 drops categories,
 * 3 drops hot items, 4 drops both, 5 drops companies. Ads and groups always show.
 */
class DashboardFragment : Fragment() {
    lateinit var txtcart: TextView
    lateinit var vpadvertise: ViewPager
    lateinit var rcvcategory: RecyclerView
    lateinit var rcvcompany: RecyclerView
    lateinit var rcvgroup: RecyclerView
    lateinit var grdhotitems: MyGridView
    /**
     * Kept so that several sections failing together show a single dialog; see showerror.
     */
    var dlgerror: AlertDialog? = null

    /**
     * These lists live in the companion, so they outlive this fragment and other screens can read
     * them.
     */
    companion object {
        /**
         * The cart, shared by every screen for the life of the process.
         */
        var arrcartproductlist = ArrayList<CategroyItemResponse>()
        /**
         * Replaced by each company reply. The adapter and the view-all company screen then hold
         * the same list object.
         */
        var arrcmplist = ArrayList<companylist>()
        var arrgrouplist = ArrayList<grouplist>()
        /**
         * The city list cached by CityListFragment.
         */
        var arritemlist = ArrayList<listname>()
        var ispartyid = false
        var currentversion = ""

        /**
         * Renames the item open in UpdateItem (its id and type) to the name typed there, and
         * shows the server's message.
         */
        fun updateitemname(act: FragmentActivity?) {
            // Only works while UpdateItem fills R.id.container. With any other fragment there, or
            // none, this cast throws.
            val fment = act!!.supportFragmentManager.findFragmentById(R.id.container) as UpdateItem
            Apiobject.getApi().UpdateItemName(
                API.UpdateItemNameParameter(fment.ItemId.toInt(), fment.type, fment.edtitemname.text.toString())
            ).enqueue(object : Callback<API.UpdateItemNameResponse> {
                override fun onFailure(call: Call<API.UpdateItemNameResponse>, t: Throwable) {
                    Toast.makeText(act, "Server Not Found", Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<API.UpdateItemNameResponse>, response: Response<API.UpdateItemNameResponse>) {
                    if (response.isSuccessful)
                        // Nothing here checks that a screen is still shown, unlike enqueue below;
                        // the toast goes through act.
                        Toast.makeText(act, "" + response.body()!!.UpdateItemNameResult.Message, Toast.LENGTH_LONG).show()
                    else
                        Toast.makeText(act, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dashboardfragment, container, false)
        // Read on every view creation; a missing versionName becomes "".
        currentversion = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionName ?: ""
        txtcart = v.findViewById(R.id.txtcart)
        vpadvertise = v.findViewById(R.id.vpadvertise)
        rcvcategory = v.findViewById(R.id.rcvcategory)
        rcvcompany = v.findViewById(R.id.rcvcompany)
        rcvgroup = v.findViewById(R.id.rcvgroup)
        grdhotitems = v.findViewById(R.id.grdhotitems)
        // All three rows scroll sideways; the hot items use MyGridView instead.
        for (rcv in arrayOf(rcvcategory, rcvcompany, rcvgroup)) {
            rcv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // Values outside 2 to 5, such as 0 or 1, hide nothing.
        val type = MainActivity.desktoptype
        if (type == 2 || type == 4) v.findViewById<View>(R.id.lnrcategory).visibility = View.GONE
        if (type == 3 || type == 4) v.findViewById<View>(R.id.lnrhotitem).visibility = View.GONE
        if (type == 5) v.findViewById<View>(R.id.lnrcompany).visibility = View.GONE

        // Runs on every onCreateView, so the badge catches up with items added to the cart on
        // other screens.
        update_cart()
        txtcart.setOnClickListener { Comman.nav.navfrag(CartFragment(), activity!!) }
        v.findViewById<Button>(R.id.btnmenu).setOnClickListener { Comman.nav.navfrag(MenuFragment(), activity!!) }
        v.findViewById<Button>(R.id.btnviewallcompany).setOnClickListener { Comman.nav.navfrag(ViewAllCompanyFragment(), activity!!) }
        v.findViewById<Button>(R.id.btnviewallgroup).setOnClickListener { Comman.nav.navfrag(ViewAllGroupFragment(), activity!!) }
        v.findViewById<Button>(R.id.btnallitems).setOnClickListener {
            Comman.nav.navfrag(GetAllItemListFragment.newInstance("all", 0, "All Items"), activity!!)
        }
        // Coming back to this screen rebuilds the view and requests every section again.
        loaddashboard()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle("Home")
    }

    /**
     * Requests every section; the company and group replies also fill the lists the view-all
     * screens show.
     */
    fun loaddashboard() {
        // a customer always orders as its own party
        if (Comman.nav.usertype == "Customer") {
            // Must happen before the hot-item request below, which reads partyid.
            Comman.nav.partyid = Comman.nav.userid
        }
        val api = Apiobject.getApi()
        enqueue(api.getadvertisementlist()) {
            // The five replies arrive in any order, and each one fills only its own view.
            vpadvertise.adapter = AdvertisementRecyclerAdapter(this, it.GetAdvertiseListResult)
        }
        enqueue(api.getcategorylist()) {
            rcvcategory.adapter = CategoryListRecAdapter(context!!, it.categorylist, this)
        }
        enqueue(api.getcompanylist()) {
            arrcmplist = it.cmplist
            rcvcompany.adapter = CompanyListRecAdapter(context!!, arrcmplist, this)
        }
        enqueue(api.getgrouplist()) {
            arrgrouplist = it.grouplist
            rcvgroup.adapter = GroupListRecAdapter(context!!, arrgrouplist, this)
        }
        // With no party chosen yet the hot items are asked for party 0.
        enqueue(api.GetHotItemList(hotitemparameter(Comman.nav.partyid.toIntOrNull() ?: 0))) {
            grdhotitems.adapter = ItemListAdapter(context!!, it.GetHotItemListResult, "hot", this)
        }
    }

    /**
     * Hands a successful reply to done. Replies that come after the screen has gone are dropped.
     */
    fun <T> enqueue(call: Call<T>, done: (T) -> Unit) {
        // Neither branch calls done unless the fragment is still added, so done can use context!!.
        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // Every failed section calls showerror, which lets only one dialog show at a time.
                if (isAdded) showerror()
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    done(response.body() as T)
                } else {
                    // An HTTP error shows a toast instead of offering Retry.
                    Toast.makeText(context, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * One dialog for all failed requests; Retry requests every section again.
     */
    fun showerror() {
        // Up to five requests can fail together. The first opens the dialog and the rest return
        // here.
        if (dlgerror?.isShowing == true) return
        var title = "Something Wrong"
        var msg = "Server Not Found"
        // Both titles offer the same Retry; only the wording depends on the network check.
        if (!MainActivity.isNetworkAvailable(context!!)) {
            title = "No Internet Found"
            msg = "Please Check Your Internet Connection......,"
        }
        dlgerror = AlertDialog.Builder(context!!).setTitle(title).setMessage(msg)
            .setPositiveButton("Retry") { d, _ ->
                d.dismiss()
                // Retry requests all five sections, including those that already loaded.
                loaddashboard()
            }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .create()
        dlgerror!!.show()
    }

    /**
     * Shows the size of the shared cart on the badge.
     */
    fun update_cart() {
        // The "" + turns the count into text; setText with an Int would be taken as a string
        // resource id.
        txtcart.setText("" + arrcartproductlist.size)
    }
}
