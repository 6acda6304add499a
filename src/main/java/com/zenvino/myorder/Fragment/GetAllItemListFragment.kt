/*
 * Shows a searchable grid of every item fetched from the server, with a loading GIF, a cart count
 * that opens the cart, and a header that follows the cmpname of the first visible item. onCreate
 * reads the title, type and id from the arguments bundle built by newInstance. onCreateView wires
 * the views, then either calls getitemlist or reuses arritemlist from an earlier load, so a
 * recreated view doesn't refetch. getitemlist enqueues the request, and its callbacks swap the
 * loader for the grid or show a toast or a retry dialog. State is shared through Comman.nav
 * (usertype, userid, partyid, isallproduct, the header label) and MainActivity.isloading.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.AllItemListResponse
import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetAllItemListFragment : Fragment() {
    /**
     * strtitle, strtype and itemid are filled in onCreate from the arguments; strtitle goes to the
     * title text and strtype to the adapter, while itemid is only stored.
     */
    var strtitle = ""
    var strtype = ""
    var itemid = 0
    /**
     * Lives on the fragment instance, not the view, so when the view is rebuilt a non-empty list
     * lets onCreateView skip the network call; each successful non-empty response replaces it.
     */
    var arritemlist=ArrayList<CategroyItemResponse>()
    var adapter: ItemListAdapter? = null
    /**
     * These views are assigned only in onCreateView, and the request callbacks touch them, so
     * getitemlist must not run before onCreateView.
     */
    lateinit var grdviewallitems: GridView
    lateinit var animview: ImageView
    lateinit var searchView: SearchView
    lateinit var txtcart: TextView
    lateinit var lnritemlist:LinearLayout
    lateinit var crditemheadtitle: CardView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.viewallcategoryfragment, container, false)
        lnritemlist=view.findViewById(R.id.lnritemlist)
        // frontlable marks the loading state; every outcome that ends loading switches the
        // background to lightgray.
        lnritemlist.setBackgroundColor(resources.getColor(R.color.frontlable))
        // The header label is stored on the shared Comman.nav object, which is how the scroll
        // listener and the request callbacks reach it.
        Comman.nav.lblitemheadtitle=view.findViewById(R.id.lblitemheadtitle)
        crditemheadtitle=view.findViewById(R.id.crditemheadtitle)
        animview=view.findViewById(R.id.animloading)

        val gifrequest: RequestBuilder<GifDrawable> = Glide.with(activity!!).asGif().load(R.mipmap.loader)
        gifrequest.into(animview)
        grdviewallitems = view!!.findViewById<GridView>(R.id.grdviewallitem)
        // The grid stays hidden and the GIF visible until a non-empty list arrives.
        grdviewallitems.visibility = View.GONE
        animview.visibility = View.VISIBLE
        searchView=view!!.findViewById(R.id.searchView)
        txtcart = view!!.findViewById<TextView>(R.id.txtcart)
        val txttitle=view.findViewById<TextView>(R.id.txttitle)
        txttitle.text = "" +strtitle
        // txtcart must be assigned before this call, since update_cart writes to it.
        update_cart()
        txtcart.text="" + DashboardFragment.arrcartproductlist.size
        txtcart.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                Comman.nav.navfrag(CartFragment(),activity!!)
            }
        })
        // Reuse path: an already loaded list is bound straight to a new adapter with no request,
        // and the loader is hidden at once.
        if(arritemlist.isEmpty())
        getitemlist()
        else
        {
            Comman.nav.lblitemheadtitle.visibility=View.VISIBLE
            crditemheadtitle.visibility=View.VISIBLE
            adapter = ItemListAdapter(context!!, arritemlist!!,strtype,this )
            grdviewallitems!!.adapter = adapter
            // Only flags the change for the next layout pass; the new adapter already holds the
            // data.
            grdviewallitems!!.deferNotifyDataSetChanged()
            animview!!.visibility = View.GONE
            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
            grdviewallitems.visibility = View.VISIBLE
        }
        // Typing before the list has loaded filters nothing. Returning false leaves submit
        // handling to the SearchView.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // this is your adapter that will be filtered
                adapter?.filter(query)
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // this is your adapter that will be filtered
                adapter?.filter(newText)
                return false
            }
        })
        // The listener reacts to every scroll, not only when scrolling stops.
        grdviewallitems!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // The callbacks of getitemlist set isallproduct to true; while it is false the
                // header text is left alone.
                if(Comman.nav.isallproduct) {
                    val currentFirstVisibleItem: Any?
                    try {
                        currentFirstVisibleItem = view!!.adapter.getItem(view!!.firstVisiblePosition)
                        currentFirstVisibleItem as CategroyItemResponse
                        Comman.nav.lblitemheadtitle.text = currentFirstVisibleItem.cmpname
                    } catch (ex: Exception) {
                    }
                }

            }

        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overwrites the activity title with a fixed string, whatever strtitle holds.
        activity!!.title = "All Items"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was made without a bundle, so create it through
        // newInstance; missing strings default to empty and a missing itemid to 0.
        strtitle = arguments!!.getString("strtitle", "")
        strtype = arguments!!.getString("strtype", "")
        itemid = arguments!!.getInt("itemid")
    }
    fun getitemlist()
    {
        // For a Customer, partyid is overwritten with userid, so the check below then depends on
        // userid being non-empty.
        if(Comman.nav.usertype.equals("Customer")){
            Comman.nav.partyid=Comman.nav.userid
        }
        // With no party no request is sent: the loader stops, the grid stays hidden, and only a
        // toast is shown.
        if(Comman.nav.partyid.length <= 0)
        {
            Toast.makeText(context,"Please select party",Toast.LENGTH_LONG).show()
            animview.visibility=View.GONE
            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
        }
        else {
            // isloading is set before the request and cleared first in both callbacks, even when
            // the fragment is no longer added.
            MainActivity.isloading = true
            val call: Call<AllItemListResponse> = Apiobject.getApi().getallitemlist();
            call.enqueue(object : Callback<AllItemListResponse> {
                override fun onFailure(call: Call<AllItemListResponse>, t: Throwable) {
                    MainActivity.isloading = false
                    // After the user leaves, context and resources are no longer reliable, so
                    // nothing past this point runs.
                    if (!isAdded) return
                    // The flag is set on failure as well, so the scroll header stays active for a
                    // later list.
                    Comman.nav.isallproduct = true
                    animview.visibility = View.GONE
                    Comman.nav.lblitemheadtitle.visibility = View.GONE
                    crditemheadtitle.visibility = View.GONE
                    lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                    var strmsg = "Server Not Found";
                    var strmsgtitle = "Something Wrong";
                    // The dialog text depends on connectivity, e.g. with no network the title
                    // becomes "No Internet Found", otherwise "Something Wrong".
                    if (!MainActivity.isNetworkAvailable(context!!)) {
                        strmsg = "Please Check Your Internet Connection......,"
                        strmsgtitle = "No Internet Found"
                    }
                    AlertDialog.Builder(context!!)
                        .setTitle(strmsgtitle)
                        .setMessage(strmsg)

                        .setPositiveButton(
                            "Retry",
                            object : DialogInterface.OnClickListener {
                                // Retry shows the loader again and calls getitemlist once more;
                                // each new failure opens a fresh dialog.
                                override fun onClick(dialog: DialogInterface, i: Int) {
                                    dialog.dismiss()
                                    animview.visibility=View.VISIBLE
                                    lnritemlist.setBackgroundColor(resources.getColor(R.color.frontlable))
                                    getitemlist()
                                }

                            })
                        .setNegativeButton(
                            "Cancel",
                            object : DialogInterface.OnClickListener {
                                // Cancel ends loading with the grid still hidden, so the screen
                                // stays empty until the view is rebuilt.
                                override fun onClick(dialog: DialogInterface, i: Int) {
                                    animview.visibility=View.GONE
                                    lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                                    dialog.dismiss()

                                }

                            }).create().show()
                }

                override fun onResponse(
                    call: Call<AllItemListResponse>,
                    response: Response<AllItemListResponse>
                ) {
                    MainActivity.isloading = false
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // body()!! throws if a successful response has no body, and the cast
                        // requires the list to be an ArrayList.
                        val result = response.body()!!.GetItemListResult as ArrayList<CategroyItemResponse>
                        // A non-empty result shows the grid; an empty one shows "No Data Found"
                        // and leaves arritemlist unchanged.
                        if (result.size > 0) {
                            Comman.nav.isallproduct=true
                            // Storing the result here is what lets a later onCreateView reuse it
                            // without a request.
                            arritemlist =result
                            Comman.nav.lblitemheadtitle.visibility=View.VISIBLE
                            crditemheadtitle.visibility=View.VISIBLE
                            // this@GetAllItemListFragment is needed because inside the Callback
                            // object a plain this is the callback.
                            adapter = ItemListAdapter(context!!, arritemlist!!,strtype,this@GetAllItemListFragment )
                            grdviewallitems!!.adapter = adapter
                            grdviewallitems!!.deferNotifyDataSetChanged()
                            animview!!.visibility = View.GONE
                            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                            grdviewallitems.visibility = View.VISIBLE


                        } else {

                            animview.visibility=View.GONE
                            Comman.nav.lblitemheadtitle.visibility = View.GONE
                            crditemheadtitle.visibility = View.GONE
                            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                            lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                            Toast.makeText(context, "No Data Found", Toast.LENGTH_LONG).show()
                        }

                    } else {
                        // A non-2xx response hides the loader and header and shows a toast, with
                        // no retry dialog.
                        animview.visibility=View.GONE
                        Comman.nav.lblitemheadtitle.visibility=View.GONE
                        crditemheadtitle.visibility=View.GONE
                        lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                        lnritemlist.setBackgroundColor(resources.getColor(R.color.lightgray))
                        Toast.makeText(
                            context, "Somthing Wrong..,Please try again.",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }

            })
        }
    }
    fun update_cart()
    {
        // Public, so code holding this fragment, such as the adapter it is passed to, can refresh
        // the count from DashboardFragment.arrcartproductlist.
        txtcart.text="" + DashboardFragment.arrcartproductlist.size
    }
    companion object {

        /**
         * Passes the values in the arguments bundle, which onCreate reads back, so a fragment the
         * system recreates keeps strtitle, strtype and itemid.
         */
        fun newInstance(
            type: String, itemid: Int, title: String
        ): GetAllItemListFragment {
            val args = Bundle()
            val fragment = GetAllItemListFragment()
            args.putString("strtitle", title)
            args.putString("strtype", type)
            args.putInt("itemid", itemid)
            // Set before the fragment is attached; onCreate reads these keys by the same names.
            fragment.arguments = args
            return fragment
        }
    }

}
