/*
 * Shows the shared group list from DashboardFragment in a searchable grid, with a cart counter
 * that opens CartFragment. It reuses the company screen's layout and flow: onCreateView binds the
 * views, wires the cart and search listeners, and then builds a ViewAllGroupListAdapter over
 * DashboardFragment.arrgrouplist. Every query typed or submitted goes to that adapter's filter.
 */
package com.zenvino.myorder.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zenvino.myorder.Comman
import com.zenvino.myorder.R

class ViewAllGroupFragment : Fragment() {

    lateinit var grdviewallitems: GridView
    var adapter: ViewAllGroupListAdapter? = null
    lateinit var searchView: SearchView
    lateinit var txtcarttext: TextView
    lateinit var animview: ImageView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.viewallcategoryfragment, container, false)
        grdviewallitems = view.findViewById(R.id.grdviewallitem)
        animview = view.findViewById(R.id.animloading)
        // Starts the loader GIF; activity!! fails if the fragment is detached.
        Glide.with(activity!!).asGif().load(R.mipmap.loader).into(animview)
        grdviewallitems.visibility = View.GONE
        animview.visibility = View.VISIBLE
        searchView = view.findViewById(R.id.searchView)
        val txtview: TextView = view.findViewById(R.id.txttitle)
        // The layout is shared with the company screen, so only this text marks the grid as the
        // group list.
        txtview.text = "Group List"
        txtcarttext = view.findViewById(R.id.txtcart)
        // The size is turned into text once, so with 0 items the badge reads "0" until this view
        // is created again.
        txtcarttext.text = "" + DashboardFragment.arrcartproductlist.size
        txtcarttext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Opens a new CartFragment through the shared Comman.nav helper, passing the host
                // activity.
                Comman.nav.navfrag(CartFragment(), activity!!)


            }

        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // adapter is still null while the listener is being attached; it is assigned
                // below, before the user can type.
                adapter!!.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter!!.filter(newText)
                return false
            }
        })

        // The adapter gets the context, the shared group list and the activity; context!! throws
        // if the fragment is detached.
        adapter = ViewAllGroupListAdapter(context!!, DashboardFragment.arrgrouplist, activity!!)
        grdviewallitems.adapter = adapter
        grdviewallitems.deferNotifyDataSetChanged();
        // The grid replaces the loader before returning, since the adapter's data is already
        // available at this point.
        animview.visibility = View.GONE
        grdviewallitems.visibility = View.VISIBLE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle("All Items")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

}
