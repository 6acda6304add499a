/*
 * Shows a list of CategroyItemResponse products as rows and lets the user change a cart stored in
 * DashboardFragment.arrcartproductlist. getCount, getItem and getView all read from filterlist,
 * and filter() swaps that list, so a position always refers to the filtered view. getView builds
 * each row from Comman.nav flags and copies qty and itemdetail from the matching cart entry. Its
 * Add, plus and minus buttons change both the row's item and the cart entry, then call update_cart
 * on the host fragment. Only the secondary constructor sets inflater, so an adapter made with the
 * primary constructor alone fails in getView.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Comman
import com.zenvino.myorder.R
import com.squareup.picasso.Picasso

/**
 * The primary constructor only keeps the context, which getitemdetailsfromuser uses to build its
 * AlertDialog.
 */
class ItemListAdapter(var cxt: Context) : BaseAdapter() {
    lateinit var inflater: LayoutInflater
    /**
     * mysubjectlist holds every item and filterlist holds the visible ones. The secondary
     * constructor assigns both to the same list object.
     */
    var mysubjectlist = ArrayList<CategroyItemResponse>()
    var filterlist = ArrayList<CategroyItemResponse>()
    var itemtype = ""
    /**
     * The host fragment's concrete class decides which update_cart runs and whose activity is used
     * for navigation. If it is null or of an unlisted class, every `is` check fails and nothing
     * happens.
     */
    var frag:Fragment? = null
    constructor(context: Context, items: ArrayList<CategroyItemResponse>, type: String, fragment: Fragment): this(context) {
        mysubjectlist = items
        filterlist = items
        itemtype = type
        frag = fragment
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
    }
    override fun getCount(): Int {
        return filterlist.size
    }

    override fun getItem(position: Int): Any {
        return filterlist.get(position)
    }

    /**
     * The id is the position in filterlist, not item_no, so ids shift whenever filter() changes
     * the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the views of one row while getView fills them. A new Holder is made per call and is
     * not stored on the view.
     */
    class Holder()
    {
        var imgcategory:ImageView?=null
        var lbltitle:TextView?=null
        var lbltitleguj:TextView?=null
        var lblrate:TextView?=null
        var lblqty:TextView?=null
        var lbladdqty:TextView?=null
        var lblmrp:TextView?=null
        var lblcmpname:TextView?=null
        var lblitemstock:TextView?=null
        var btnadd:Button?=null
        var imgadddetails:ImageView?=null
        var crdaddtocart:CardView?=null
        var btnplus:Button?=null
        var btnminus:Button?=null
        var imghottag:ImageView?=null
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A fresh row is inflated on every call and convertView is ignored, so each row's
        // listeners capture only this position's selectproduct and hdl.
        var view = inflater.inflate(R.layout.product_rowitem, null)
        var hdl=Holder()

        hdl.lbladdqty=view.findViewById<TextView>(R.id.lbladdqty)
        hdl.lblitemstock=view.findViewById<TextView>(R.id.lblitemstock)
        hdl.lbltitle=view.findViewById<TextView>(R.id.lblproducttitle)
        hdl.lbltitleguj = view.findViewById<TextView>(R.id.lblproducttitleguj)
        hdl.lblrate=view.findViewById(R.id.prdrate)
        hdl.lblmrp=view.findViewById(R.id.prdmrp)
        hdl.lblcmpname=view.findViewById(R.id.lblcmpname)
        hdl.imgcategory=view.findViewById(R.id.imgproductitem) as ImageView
        hdl.btnadd=view.findViewById<Button>(R.id.btnadd)
        hdl.imgadddetails = view.findViewById<ImageView>(R.id.imgadddetails)
        hdl.crdaddtocart = view.findViewById<CardView>(R.id.crdaddtocart)
        hdl.btnplus = view.findViewById<Button>(R.id.btnplus)
        hdl.btnminus = view.findViewById<Button>(R.id.btnminus)
        hdl.imghottag = view.findViewById<ImageView>(R.id.imghottag)
        // selectproduct is the list element itself, not a copy. Setting qty or itemdetail below
        // changes the same object that mysubjectlist holds.
        var selectproduct = filterlist.get(position)
        hdl.lblmrp!!.paintFlags = hdl.lblmrp!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        hdl.lblcmpname!!.text=""+selectproduct.cmpname

        if(Comman.nav.isinfo)
        {
            hdl.imgadddetails!!.visibility=View.VISIBLE
        }
        else{
            hdl.imgadddetails!!.visibility=View.GONE
        }
        // Only the usertype "Customer" hides the stock line. Every other user type sees "Stock : "
        // followed by ClBal.
        if(Comman.nav.usertype=="Customer") {
            hdl.lblitemstock!!.visibility = View.GONE
        }
        else
        {
            hdl.lblitemstock!!.visibility = View.VISIBLE
            hdl.lblitemstock!!.text="Stock : "+selectproduct.ClBal
        }
        if(selectproduct.ishot)
        {
            hdl.imghottag!!.visibility=View.VISIBLE
        }
        else{
            hdl.imghottag!!.visibility=View.GONE
        }
        hdl.lbltitle!!.text=""+selectproduct.item_name
        hdl.lbltitleguj!!.text=""+selectproduct.item_name_guj
        // Any partytype other than exactly "Retail" shows wsrate. For example, "Wholesale" with
        // srate 50 and wsrate 45 gives "Rs. 45".
        if(Comman.nav.partytype=="Retail")
            hdl.lblrate!!.text="Rs. "+selectproduct.srate
        else
            hdl.lblrate!!.text="Rs. "+selectproduct.wsrate

        hdl.lblmrp!!.text="Rs. "+selectproduct.mrp

        // This gives a rebuilt row the cart's quantity and note. If several cart entries share the
        // item_no, the last one wins. If none match, qty keeps whatever value the item already
        // had.
        var iscartitemfound = false
        for (item in DashboardFragment.arrcartproductlist) {
            if (item.item_no.equals(selectproduct.item_no)) {
                iscartitemfound = true
                selectproduct.qty = item.qty
                selectproduct.itemdetail = item.itemdetail
            }
        }



        hdl.lbladdqty!!.text="" + selectproduct.qty
        // A row shows either the Add button (not in cart) or the quantity card (in cart), never
        // both.
        if (iscartitemfound) {
            hdl.btnadd!!.visibility = View.GONE
            hdl.crdaddtocart!!.visibility = View.VISIBLE
        } else {
            hdl.crdaddtocart!!.visibility = View.GONE
            hdl.btnadd!!.visibility = View.VISIBLE
        }

        hdl.imgadddetails!!.setOnClickListener {
            getitemdetailsfromuser(position)
        }

        // Starts the item at quantity 1 with a non-null itemdetail before anything is added to the
        // cart.
        hdl.btnadd!!.setOnClickListener {
            if(selectproduct.itemdetail==null)
                selectproduct.itemdetail = ""
            if(Comman.nav.partytype=="Retail")
                selectproduct.qty = 1
            else
                selectproduct.qty = 1
            // Users who are not Admin or SalesMan always add the item. Admin or SalesMan with an
            // empty partyid are sent to CityListFragment and nothing is added. Otherwise the item
            // is added.
            if (Comman.nav.usertype != "Admin" && Comman.nav.usertype != "SalesMan") {
                DashboardFragment.ispartyid = true
            } else if (Comman.nav.partyid.equals("")) {
                DashboardFragment.ispartyid = false
                if (frag is ItemListFragment) {
                    var fm = frag as ItemListFragment
                    Comman.nav.navfrag(CityListFragment(), fm.activity!!)
                }
                else if (frag is DashboardFragment) {
                    var fm = frag as DashboardFragment
                    Comman.nav.navfrag(CityListFragment(), fm.activity!!)
                }
            }
            else {
                DashboardFragment.ispartyid = true
            }

            // The cart gets a new CategroyItemResponse built from this row's fields, with
            // gsttaxrate and wsrate turned into strings. It is a separate object from the row
            // item, which is why plus and minus below update both.
            if (DashboardFragment.ispartyid) {
                DashboardFragment.arrcartproductlist.add(
                    CategroyItemResponse(
                        selectproduct.item_name, selectproduct.item_name_guj,selectproduct.item_no, selectproduct.mrp,""+selectproduct.gsttaxrate,
                        selectproduct.srate, "" + selectproduct.wsrate, selectproduct.qty,
                        selectproduct.cesspcs, selectproduct.cessper, selectproduct.ishot,
                        selectproduct.onlinedisc, selectproduct.opack,selectproduct.oqty1,
                        selectproduct.oqty2,selectproduct.oqty3,selectproduct.orate1,
                        selectproduct.orate2,selectproduct.orate3,
                        selectproduct.prodescription, selectproduct.cmpname,selectproduct.ClBal,selectproduct.itemdetail
                    )
                )

                hdl.lbladdqty!!.text="" + selectproduct.qty
                hdl.btnadd!!.visibility = View.GONE
                hdl.crdaddtocart!!.visibility = View.VISIBLE
                    if(Comman.nav.partytype!="Retail")
                        hdl.lblrate!!.text="Rs. "+selectproduct.wsrate
                    // CartDetailsFragment hosts are not listed here, so adding from that host
                    // refreshes no cart summary.
                    if (frag is ItemListFragment) {
                        var fm = frag as ItemListFragment
                        fm.update_cart()
                    }
                    else if(frag is GetAllItemListFragment)
                    {
                        var fm = frag as GetAllItemListFragment
                        fm.update_cart()
                    }
                    else if (frag is DashboardFragment) {
                        var fm = frag as DashboardFragment
                        fm.update_cart()
                    }

            }
        }


            // Raises the row quantity and each cart entry with the same item_no by one, for
            // example 2 to 3. It does not call update_cart.
            hdl.btnplus!!.setOnClickListener {
                selectproduct.qty = selectproduct.qty + 1
                hdl.lbladdqty!!.text="" + selectproduct.qty
                for (item in DashboardFragment.arrcartproductlist) {
                    if (item.item_no.equals(selectproduct.item_no)) {
                        if (Comman.nav.partytype == "Retail")
                            item.qty = item.qty + 1
                        else
                            item.qty = item.qty + 1
                    }
                }
                if (Comman.nav.partytype != "Retail")
                    hdl.lblrate!!.text = "Rs. " + selectproduct.wsrate

            }
            // Quantity never goes below 0. When it reaches 0 the row goes back to the Add button
            // and the matching cart entry is removed, for example 1 to 0.
            hdl.btnminus!!.setOnClickListener {
                if (selectproduct.qty != 0) {
                    selectproduct.qty = selectproduct.qty - 1
                    for (item in DashboardFragment.arrcartproductlist) {
                        if (item.item_no.equals(selectproduct.item_no)) {
                            if (Comman.nav.partytype == "Retail")
                                item.qty = item.qty - 1
                            else
                                item.qty = item.qty - 1
                        }
                    }
                }
                hdl.lbladdqty!!.text="" + selectproduct.qty
                if (Comman.nav.partytype != "Retail")
                    hdl.lblrate!!.text = "Rs. " + selectproduct.wsrate
            if (selectproduct.qty == 0) {
                hdl.crdaddtocart!!.visibility = View.GONE
                hdl.btnadd!!.visibility = View.VISIBLE
                hdl.lbladdqty!!.text = "" + selectproduct.qty
                // itemidx counts loop passes, so it equals the index of the current item.
                // Returning right after removeAt stops the ArrayList iterator from running on a
                // list that has just changed.
                var itemidx = -1
                for (item in DashboardFragment.arrcartproductlist) {
                    itemidx = itemidx + 1
                    if (item.item_no.equals(selectproduct.item_no)) {
                        DashboardFragment.arrcartproductlist.removeAt(itemidx)
                        if (frag is ItemListFragment) {
                            var fm = frag as ItemListFragment
                            fm.update_cart()
                        }
                        else if(frag is GetAllItemListFragment) {
                            var fm = frag as GetAllItemListFragment
                            fm.update_cart()
                        }
                        else if (frag is DashboardFragment) {

                            var fm = frag as DashboardFragment
                            fm.update_cart()
                        }
                        return@setOnClickListener
                    }

                }
                // This also returns when no cart entry matched, for example when minus is pressed
                // on a quantity that was already 0.
                return@setOnClickListener
            }

        }


        // Builds the image address from item_no. For example, item_no "A12" gives imagebaseurl +
        // "productimages/A12.jpg".
        var mCompletUrl = Comman.nav.imagebaseurl + "productimages/" + filterlist[position].item_no + ".jpg"

        // The placeholder shows until the image loads. Any exception thrown while starting the
        // load is swallowed, and the row still returns.
        try{
            Picasso.get().load(mCompletUrl).placeholder(R.drawable.ic_image_gallery).into(hdl.imgcategory)
        }
        catch (ex:Exception){}

        // Runs after the cart-visibility logic above, so in update mode both cart controls stay
        // hidden whatever the cart holds.
        if(Comman.nav.isupdateproduct)
        {
            hdl.btnadd!!.visibility = View.GONE
            hdl.crdaddtocart!!.visibility = View.GONE
        }


        // In update mode a tap opens UpdateItem for this product. Otherwise it opens
        // InformationFragment on the filtered list.
        view.setOnClickListener{
            if(Comman.nav.isupdateproduct)
            {
                // Passes the image URL, name, item_no and the folder tag "ProductImages" to
                // UpdateItem.
                var mf = UpdateItem.newInstance(mCompletUrl,selectproduct.item_name,selectproduct.item_no,"ProductImages")
                if (frag is ItemListFragment) {
                    var fm = frag as ItemListFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
                else if (frag is DashboardFragment) {
                    var fm = frag as DashboardFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
                else if (frag is CartDetailsFragment) {
                    var fm = frag as CartDetailsFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
                else if(frag is GetAllItemListFragment) {
                    var fm = frag as GetAllItemListFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
            }
            else {
                // InformationFragment receives the whole filtered list plus the tapped position,
                // so it can start at this item and page through the others.
                var mf = InformationFragment()
                mf.arritemlist = this.filterlist
                mf.pagindex = position
                if (frag is ItemListFragment) {
                    var fm = frag as ItemListFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
                else if (frag is DashboardFragment) {
                    var fm = frag as DashboardFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                } else if (frag is CartDetailsFragment) {
                    var fm = frag as CartDetailsFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
                else if(frag is GetAllItemListFragment) {
                    var fm = frag as GetAllItemListFragment
                    Comman.nav.navfrag(mf, fm.activity!!)
                }
            }
        }
        return view

    }
    /**
     * Passes through to BaseAdapter, which builds drop-down rows with getView.
     */
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        return super.getDropDownView(position, convertView, parent)
    }

    /**
     * An empty string restores the full list (the same object). Otherwise it keeps items whose
     * item_name contains the text, ignoring case, in a new list. For example, "mi" matches "Milk"
     * and "Hot Milk". Every item_name must be non-null because of the `!!`.
     */
    fun filter(string: String) {
        if (string.equals("")) {
            filterlist = mysubjectlist

        } else {
            val result = ArrayList<CategroyItemResponse>()

            for (o in mysubjectlist) {
                val itemname = o.item_name!!.toLowerCase()
                if (itemname.contains(string.toLowerCase())) {
                    result.add(o)
                }

            }

            filterlist = ArrayList(result)
        }

        // Makes the list view re-read getCount and call getView again for the new filterlist.
        notifyDataSetChanged()
    }
    /**
     * Opens a dialog prefilled with filterlist[pos].itemdetail. Save writes the text to that item
     * and to every cart entry with the same item_no. Cancel changes nothing, and neither button
     * calls update_cart.
     */
    fun getitemdetailsfromuser(pos:Int)
    {
        val builder = AlertDialog.Builder(cxt)
        builder.setTitle("Item Details")
        builder.setMessage("")

        // Set up the input
        val input = EditText(cxt)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = params
        builder.setView(input)
        if(filterlist[pos].itemdetail==null){
            input.setText("")
        }
        else{
            input.setText("" + filterlist[pos].itemdetail)
        }
        builder.setPositiveButton("Save") { dialog, which ->
            filterlist[pos].itemdetail = "" + input.text.toString()
            for (item in DashboardFragment.arrcartproductlist) {
                if (item.item_no.equals(filterlist[pos].item_no)) {
                    item.itemdetail = filterlist[pos].itemdetail
                }
            }

        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

        builder.show()

    }
}
