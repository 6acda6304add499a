/*
 * Shows a searchable grid of items for one category or type, loaded from the server for the
 * selected party, with a cart counter that opens the cart. newInstance puts the title, type and id
 * in the arguments bundle, and onCreate reads them back before onCreateView runs. onCreateView
 * builds the views and either reuses the items already held in arritemlist or starts getitemlist,
 * whose Retrofit callbacks swap the loading animation for the grid. State is shared through the
 * Comman.nav fields (party, user and header label), the MainActivity.isloading flag and the
 * DashboardFragment.arrcartproductlist list that the counter shows.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Comman
import com.zenvino.myorder.ItemListResponse
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ItemListFragment : Fragment() {
    lateinit var txtcart: TextView

    /**
     * Lives on the fragment instance rather than the view, so when the view is rebuilt and this
     * list is non-empty, onCreateView fills the grid from it without a new request.
     */
    var arritemlist = ArrayList<CategroyItemResponse>()
    var adapter: ItemListAdapter? = null
    lateinit var grdviewallitems: GridView
    lateinit var animview: ImageView
    lateinit var searchView: SearchView
    /**
     * Filled in onCreate from the arguments and sent with strtype as request parameters; strtitle
     * only labels the screen.
     */
    var itemid: Int = 0
    var strtype = ""
    var strtitle = ""
    lateinit var lnritemlist:LinearLayout

    companion object{
                /**
                 * The values go in the arguments bundle, which onCreate reads back, so a fragment
                 * the system recreates keeps them.
                 */
                fun newInstance(type: String, itemId: Int, title:String): ItemListFragment {
            val args = Bundle()
            val fragment = ItemListFragment()
                    args.putString("strtitle", title)
                    args.putString("strtype", type)
                    args.putInt("itemid", itemId)
            fragment.arguments = args
            return fragment
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v: View = inflater.inflate(R.layout.viewallcategoryfragment, container, false)
        lnritemlist=v.findViewById(R.id.lnritemlist)
        lnritemlist.setBackgroundColor(resources.getColor(R.color.frontlable))
        // Points the shared header label at this fragment's view, replacing whatever view it held
        // before.
        Comman.nav.lblitemheadtitle = v.findViewById(R.id.lblitemheadtitle) as TextView
        animview = v.findViewById(R.id.animloading) as ImageView
        Glide.with(activity!!).asGif().load(R.mipmap.loader).into(animview)
        grdviewallitems = v.findViewById(R.id.grdviewallitem) as GridView
        // The grid stays hidden and the GIF loader shows until data arrives; the layout uses the
        // frontlable background while loading and lightgray afterwards.
        grdviewallitems.setVisibility(View.GONE)
        animview.setVisibility(View.VISIBLE)

        searchView=v.findViewById(R.id.searchView) as SearchView
        txtcart = v!!.findViewById(R.id.txtcart) as TextView
        var txttitle =  v!!.findViewById(R.id.txttitle) as TextView
        // strtitle is already set here because onCreate runs before onCreateView.
        txttitle.text="" + strtitle
        update_cart()
        txtcart.setText("" + DashboardFragment.arrcartproductlist.size)
        txtcart.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                Comman.nav.navfrag(CartFragment(),activity!!)
            }
        })

        // An empty list means either a first load or a previous load that returned no items, so
        // both cases fetch again.
        if(arritemlist.isEmpty()){
            getitemlist()
        }
        else{
            // The adapter gets this fragment as well as the list and type.
            adapter = ItemListAdapter(getContext()!!, arritemlist, strtype,this)
            grdviewallitems!!.adapter = adapter
            grdviewallitems!!.deferNotifyDataSetChanged()
            animview.setVisibility(View.GONE)
            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
            grdviewallitems.setVisibility(View.VISIBLE)
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter?.filter(query)
                // Returning false leaves SearchView to do its default submit handling after
                // filtering.
                return false
            }

            // Every keystroke filters the adapter; before the items have loaded it filters nothing.
            override fun onQueryTextChange(newText: String): Boolean {

                adapter?.filter(newText)
                return false
            }
        })

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity title stays "All Items" whatever strtitle holds.
        activity!!.setTitle("All Items")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default values mean a missing key gives an empty string here and 0 for itemid below.
        strtitle = arguments!!.getString("strtitle", "")
        strtype = arguments!!.getString("strtype", "")
        itemid = arguments!!.getInt("itemid")

    }

    /**
     * Sends one request per call; a Retry from the error dialog calls it again, which repeats the
     * party checks before sending.
     */
    fun getitemlist() {

        // a customer always orders as its own party
        if ((Comman.nav.usertype.equals("Customer"))) {
            Comman.nav.partyid = Comman.nav.userid
        }
        // With no party chosen no request is made; the loader is stopped so the screen does not
        // keep spinning.
        if (Comman.nav.partyid.length <= 0) {
            Toast.makeText(getContext(), "Please select party", Toast.LENGTH_LONG).show()
            animview.setVisibility(View.GONE)
            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))


        }
        else {
            // The flag stays true until one of the two callbacks runs, and both clear it before
            // anything else.
            MainActivity.isloading = true
            Comman.nav.isallproduct = false
            var apiInterface = Apiobject.getApi()

            // partyid must hold a whole number, since Integer.parseInt throws
            // NumberFormatException on anything else, such as "12a".
            val call = apiInterface.getitemlist(
                API.CategroyItemParameter(
                    itemid,
                    strtype,
                    Integer.parseInt(Comman.nav.partyid)
                )
            )
            call.enqueue(object : Callback<ItemListResponse> {

                override fun onFailure(call: Call<ItemListResponse>, t: Throwable) {

                    MainActivity.isloading = false
                    // The callback can arrive after the fragment has left its activity; returning
                    // then avoids touching resources and context, while the flag above is already
                    // cleared.
                    if (!isAdded) return
                    animview.setVisibility(View.GONE)
                    lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                    var title = ""
                    var msg = ""
                    // The dialog wording depends only on whether a network is available, so a
                    // timeout while online is reported as "Server Not Found".
                    if (!MainActivity.isNetworkAvailable(context!!)) {
                        title = "No Internet Found"
                        msg = "Please Check Your Internet Connection......,"
                    } else {
                        title = "Something Wrong"
                        msg = "Server Not Found"
                    }

                    AlertDialog.Builder(getContext()!!).setTitle(title).setMessage(msg)
                        .setPositiveButton(
                            "Retry", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, p1: Int) {
                                    dialog!!.dismiss()
                                    // The loading look is restored before retrying because the
                                    // failure path had hidden it.
                                    animview.setVisibility(View.VISIBLE)
                                    lnritemlist.setBackgroundColor(resources.getColor(R.color.frontlable))
                                    getitemlist()
                                }
                            })
                        .setNegativeButton(
                            "Cancel", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, p1: Int) {
                                    animview.setVisibility(View.GONE)
                                    lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                                    dialog!!.dismiss()
                                }
                            }).create().show()

                }

                override fun onResponse(
                    call: Call<ItemListResponse>,
                    response: Response<ItemListResponse>
                ) {

                    MainActivity.isloading = false
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // A successful response must have a body, or the non-null assertion
                        // throws.
                        val itemListResult = response.body()!!.GetItemListResult as ArrayList<CategroyItemResponse>
                        // An empty list leaves the grid hidden and only shows "No Data Found";
                        // arritemlist keeps its old contents.
                        if (itemListResult.size > 0) {
                            // Keeping the result on the fragment lets a later onCreateView reuse
                            // it.
                            arritemlist = itemListResult
                            adapter =
                                ItemListAdapter(getContext()!!, arritemlist, strtype,this@ItemListFragment)
                            grdviewallitems!!.adapter = adapter
                            grdviewallitems!!.deferNotifyDataSetChanged()
                            animview.setVisibility(View.GONE)
                            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                            grdviewallitems.setVisibility(View.VISIBLE)
                        } else {
                            animview.setVisibility(View.GONE)
                            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                            Toast.makeText(getContext(), "No Data Found",Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // Any non-2xx status ends here with a generic toast and no retry dialog.
                        animview.setVisibility(View.GONE)
                        lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                        lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                        Toast.makeText(
                            getContext(),
                            "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
        }

    }
    /**
     * Shows the current size of the cart list shared through DashboardFragment; txtcart must
     * already be bound, so this only works once onCreateView has run.
     */
    fun update_cart(){
        txtcart.setText("" + DashboardFragment.arrcartproductlist.size)
    }
}
