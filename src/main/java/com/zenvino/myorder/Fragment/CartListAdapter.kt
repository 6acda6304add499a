/*
 * Drives a ListView of cart rows built from CategroyItemResponse objects, where the user can add
 * an item, step its quantity up or down, remove it, attach a free-text detail, or open its details
 * screen. getView builds a fresh row on every call and fills a Holder with that row's views. It
 * then wires click handlers that change the item objects directly and, when the host is a
 * CartFragment, ask it to recompute totals through caltax and amountcal. filter only changes which
 * list filterlist points to, and getCount, getItem and getView all read filterlist. The secondary
 * constructor is the only place inflater is set, so an adapter built with the primary constructor
 * alone cannot run getView.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.Context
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

import java.util.Locale

class CartListAdapter(cxt: Context) : BaseAdapter(){

    var cxt=cxt
    /**
     * mysubjectlist is the unfiltered set and filterlist is what the rows show. After the
     * secondary constructor both refer to the same list object until filter gives filterlist a new
     * list.
     */
    var mysubjectlist = ArrayList<CategroyItemResponse>()
    var filterlist= ArrayList<CategroyItemResponse>()
    lateinit var inflater:LayoutInflater
    var itemtype:String=""
    /**
     * The host fragment picks which callbacks run; every use tests its type with `is` or casts it.
     */
    var frag: Fragment?=null


    constructor(context: Context, items: ArrayList<CategroyItemResponse>,type:String,fragment: Fragment) : this(context) {
        this.mysubjectlist = items
        this.filterlist=items
        this.itemtype=type
        this.frag=fragment
        // Sets the inflater that getView uses for every row.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {

        return filterlist.size
    }

    override fun getItem(position: Int): Any {
        return filterlist[position]
    }

    override fun getItemId(position: Int): Long {
     // The id is the row position, so ids shift when a row above is removed.
     return position.toLong()
    }



    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The row is inflated with no parent and convertView is not reused, so each call builds a
        // new row. The listeners below capture this row's Holder and item only.
        val v = inflater.inflate(R.layout.cart_rowitem, null)
        var hdl = Holder()

        hdl.lbladdqty=v.findViewById<TextView>(R.id.lbladdqty)
        hdl.lblstock=v.findViewById<TextView>(R.id.lblstock)
        hdl.btnremove=v.findViewById<ImageView>(R.id.btnremove)
        hdl.lbltitle=v.findViewById<TextView>(R.id.lblproducttitle)
        hdl.lbltitleguj=v.findViewById<TextView>(R.id.lblproducttitleguj)
        hdl.lblcartprdmrp=v.findViewById(R.id.cartprdmrp)
        hdl.lblrate=v.findViewById<TextView>(R.id.prdrate)
        hdl.lblproductcompany=v.findViewById(R.id.productcompany)
        hdl.imgcategory=v.findViewById<ImageView>(R.id.imgproductitem)
        hdl.imgadddetails=v.findViewById<ImageView>(R.id.imgadddetails)
        hdl.btnadd = v.findViewById<Button>(R.id.btnadd)
        hdl.crdaddtocart = v.findViewById<CardView>(R.id.crdaddtocart)
        hdl.btnplus = v.findViewById<Button>(R.id.btnplus)
        hdl.btnminus = v.findViewById<Button>(R.id.btnminus)


        hdl.imgadddetails!!.setOnClickListener {
            getitemdetailsfromuser(position)

        }

        // Stock is hidden only when usertype equals "Customer" exactly. Any other value shows it.
        if(Comman.nav.usertype == "Customer"){
            hdl.lblstock!!.visibility=View.GONE
        }
        else{
            hdl.lblstock!!.visibility=View.VISIBLE
            // The stock text is the shown row's item, taken from filterlist like the rest of the row.
            hdl.lblstock!!.setText("Stock : "+filterlist[position].ClBal)
        }
        hdl.btnremove!!.setOnClickListener {

            // The shown row's item is removed from the shared cart list and from both lists here.
            // notifyDataSetChanged then redraws every row so the remaining positions shift down.
            // caltax runs after that, on the shortened list.
            val removed = filterlist[position]
            DashboardFragment.arrcartproductlist.remove(removed)
            mysubjectlist.remove(removed)
            filterlist.remove(removed)
            notifyDataSetChanged()

            if(this.frag is CartFragment){
                (this.frag as CartFragment).caltax()
            }



        }
        // selectproduct is the item object stored in filterlist, so the qty changes in the
        // listeners below change that object itself.
        var selectproduct = filterlist[position]
        hdl.lbltitle!!.setText(""+selectproduct.item_name)
        hdl.lbltitleguj!!.setText(""+selectproduct.item_name_guj)
        hdl.lblproductcompany!!.setText(""+selectproduct.cmpname)
        // amountcal fills this row's price labels from the item.
        if (this.frag is CartFragment){
            (this.frag as CartFragment).amountcal(hdl, selectproduct)
        }

        hdl.lbladdqty!!.setText(""+selectproduct.qty)
        // Any qty above 0 shows the stepper card, and 0 or less shows the add button. For example,
        // qty 3 shows the card with "3".
        if(selectproduct.qty > 0) {
            hdl.btnadd!!.visibility = View.GONE
            hdl.crdaddtocart!!.visibility = View.VISIBLE
        }
        else{
            hdl.crdaddtocart!!.visibility = View.GONE
            hdl.btnadd!!.visibility = View.VISIBLE
        }

        hdl.btnadd!!.setOnClickListener {
            // From here on itemdetail holds a string rather than null.
            if(selectproduct.itemdetail== null){
                selectproduct.itemdetail= ""
            }
            // Both branches set qty to 1, so adding starts at 1 whatever partytype is.
            if(Comman.nav.partytype == "Retail"){
                selectproduct.qty =1
            }
            else{
                selectproduct.qty = 1
            }
            hdl.lbladdqty!!.setText(""+selectproduct.qty)
            hdl.btnadd!!.visibility = View.GONE
            hdl.crdaddtocart!!.visibility = View.VISIBLE

            // An ItemListFragment host refreshes its cart with update_cart, while a CartFragment
            // host recalculates tax and this row's amounts.
            if(this.frag is ItemListFragment){
                (this.frag as ItemListFragment).update_cart()
            }


            if (this.frag is CartFragment){

                (this.frag as CartFragment).caltax()
                (this.frag as CartFragment).amountcal(hdl, selectproduct)



            }
        }

        // Adds one in both branches. The label is updated before the totals are recalculated.
        hdl.btnplus!!.setOnClickListener {
            if(Comman.nav.partytype == "Retail"){
                selectproduct.qty =selectproduct.qty+1
            }
            else{
                selectproduct.qty = selectproduct.qty + 1
            }





            hdl.lbladdqty!!.setText(""+selectproduct.qty)
            if (this.frag is CartFragment){
                (this.frag as CartFragment).caltax()
                (this.frag as CartFragment).amountcal(hdl, selectproduct)
            }
        }

        // Subtracts one in both branches. Only an exact 0 switches the row back to the add button,
        // and the item stays in the list.
        hdl.btnminus!!.setOnClickListener {


            if(Comman.nav.partytype == "Retail"){
                selectproduct.qty = selectproduct.qty-1
            }
            else{
                selectproduct.qty =selectproduct.qty-1
            }



            if(selectproduct.qty == 0){
                hdl.lbladdqty!!.setText(""+selectproduct.qty)
                hdl.btnadd!!.visibility = View.VISIBLE
                hdl.crdaddtocart!!.visibility = View.GONE

                // When arrcartproductlist is empty, the list is hidden and cartfmlayout is shown
                // on the CartFragment.
                if(DashboardFragment.arrcartproductlist.isEmpty()){
                    (this.frag as CartFragment).lstcartprdlist.visibility=View.GONE
                    (this.frag as CartFragment).cartfmlayout.visibility=View.VISIBLE
                }

            }

            hdl.lbladdqty!!.setText(""+selectproduct.qty)
            if (this.frag is CartFragment){
                (this.frag as CartFragment).caltax()
                (this.frag as CartFragment).amountcal(hdl, selectproduct)
            }
        }


        try {
            // The URL is imagebaseurl followed by "productimages/", the item_no and ".jpg". For
            // example, item_no 42 gives imagebaseurl + "productimages/42.jpg".
            val url = Comman.nav.imagebaseurl+"productimages/"+filterlist[position].item_no+".jpg"

            Picasso.get().load(url)
                .placeholder(R.drawable.ic_image_gallery)
                .into(hdl.imgcategory)

        }
        catch (e:Exception){
            // image loading failures are ignored; the placeholder stays
        }

        // Tapping the row builds a CartDetailsFragment for this item and sets isfromcart before
        // navigating. It navigates only for a CartFragment or CartDetailsFragment host; with any
        // other host the flag is still set but nothing opens.
        v.setOnClickListener {

            val f=CartDetailsFragment.newInstance(selectproduct)
            Comman.nav.isfromcart=true
            if(this.frag is CartFragment){
                Comman.nav.navfrag(f,(this.frag as CartFragment).activity!!)
            }
            else if(this.frag is CartDetailsFragment){
                Comman.nav.navfrag(f,(this.frag as CartDetailsFragment).activity!!)
            }



        }
        return v

    }

    /**
     * Plain holder of one row's view references. It is never stored as the row's tag, so each
     * getView creates a new one.
     */
    class Holder(){

        var lblstock:TextView?=null
        var lbladdqty:TextView?=null
        var lbltitle: TextView?=null
        var lbltitleguj: TextView?=null
        var lblrate: TextView?=null
        var lblqty: TextView?=null
        var lblcartprdmrp: TextView?=null

        var lblproductcompany: TextView?=null
        var imgcategory: ImageView?=null
        var imgadddetails: ImageView?=null
        var btnadd: Button?=null
        var crdaddtocart: CardView?=null
        var btnplus: Button?=null
        var btnremove: ImageView?=null
        var btnminus: Button?=null

    }

    /**
     * Defers to BaseAdapter without change.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {

        return super.getDropDownView(position, convertView, parent)

    }


    /**
     * An empty query points filterlist back at the mysubjectlist object. Any other text builds a
     * new list of items whose item_name contains it, ignoring case under the default locale; for
     * example, "tea" matches "Green Tea". notifyDataSetChanged then redraws the rows from the new
     * filterlist.
     */
    fun filter(charText: String) {
        if (charText.equals("")) {
            filterlist=mysubjectlist

        } else {


            filterlist = ArrayList(mysubjectlist.filter { it.item_name!!.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault())) })




        }
        notifyDataSetChanged()
    }




    /**
     * pos is the filterlist index the row had when it was built. Save overwrites that item's
     * itemdetail with the typed text, and Cancel only closes the dialog.
     */
    fun getitemdetailsfromuser(pos: Int) {
        val builder = AlertDialog.Builder(cxt)
        builder.setTitle("Item Details")

        builder.setMessage("")

        val input = EditText(cxt)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = lp
        builder.setView(input)

        // A null detail opens as an empty box rather than the text "null".
        if(filterlist[pos].itemdetail == null){
            input.setText("")
        }
        else{
            input.setText(""+filterlist[pos].itemdetail)
        }

        // Set up the buttons
        builder.setPositiveButton("Save") { dialog, which ->


            filterlist[pos].itemdetail= ""+ input.text.toString()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

        // The dialog is non-blocking, so the detail is only written later, when Save is pressed.
        builder.show()

    }

}
