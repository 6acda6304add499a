/*
 * Shows the shared company list from DashboardFragment in a searchable grid, with a cart counter
 * that opens CartFragment. onCreateView inflates the layout, binds the views, wires the cart and
 * search listeners, and then builds a ViewAllComapnyListAdapter over DashboardFragment.arrcmplist.
 * Each search callback passes its text to that adapter's filter.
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

class ViewAllCompanyFragment : Fragment() {

    lateinit var grdviewallitems: GridView
    var adapter: ViewAllComapnyListAdapter? = null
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
        // Glide plays the loader GIF in animview; activity!! throws if the fragment is not
        // attached at this point.
        Glide.with(activity!!).asGif().load(R.mipmap.loader).into(animview)
        grdviewallitems.visibility = View.GONE
        animview.visibility = View.VISIBLE
        searchView = view.findViewById(R.id.searchView)
        val txtview: TextView = view.findViewById(R.id.txttitle)
        txtview.text = "Company List"
        txtcarttext = view.findViewById(R.id.txtcart)
        // The count is read once, when the view is created: 3 items in arrcartproductlist gives
        // "3", and later cart changes show only after the view is rebuilt.
        txtcarttext.text = "" + DashboardFragment.arrcartproductlist.size
        txtcarttext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                Comman.nav.navfrag(CartFragment(), activity!!)


            }

        })

        // Both callbacks use adapter!!, so they rely on the adapter being assigned further down,
        // before the view returned here can take any input.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter!!.filter(query)
                // Returning false leaves SearchView to run its own default submit handling after
                // filtering.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter!!.filter(newText)
                return false
            }
        })

        adapter = ViewAllComapnyListAdapter(context!!, DashboardFragment.arrcmplist, activity!!)
        grdviewallitems.adapter = adapter
        grdviewallitems.deferNotifyDataSetChanged();
        // The loader is hidden again in this same call, because the adapter is built synchronously
        // from a list that is already held.
        animview.visibility = View.GONE
        grdviewallitems.visibility = View.VISIBLE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // This sets the activity title, which is separate from the "Company List" text placed in
        // the layout's own title view.
        activity!!.setTitle("All Items")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

}
