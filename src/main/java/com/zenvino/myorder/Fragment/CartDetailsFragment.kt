/*
 * Shows one catalogue item's details and lets the user add it to, change it in, or remove it from
 * the shared cart list DashboardFragment.arrcartproductlist. The item comes from newInstance,
 * which stores it as a property and as JSON in the arguments, and onCreate restores it from that
 * JSON when the property is null. onCreateView binds the views and fills the labels according to
 * Comman.nav.usertype and partytype. It then copies the quantity from any cart entry with the same
 * item_no and shows either the add button or the quantity card. The plus and minus buttons, the
 * add button and setqty all change items.qty and the cart entry matched by item_no, and setqty and
 * the minus button remove that entry when the quantity reaches zero.
 */
package com.zenvino.myorder.Fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Comman
import com.zenvino.myorder.R
import com.squareup.picasso.Picasso

class CartDetailsFragment : Fragment() {

    /**
     * Set through newInstance before the view is created, and read back from the arguments when the
     * system recreates the fragment. Most uses below dereference it with !!.
     */
    var items: CategroyItemResponse? = null


    /**
     * These views are assigned in onCreateView, so reading them earlier, including through setqty,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imgcrtdproduct:ImageView
    lateinit var btnplus:Button
    lateinit var btnminus:Button
    lateinit var btncrtdadd:Button
    lateinit var crdaddtocart:CardView
    lateinit var lblnameeng:TextView
    lateinit var lblnameguj:TextView
    lateinit var lblcmpname:TextView
    lateinit var lblstock:TextView
    lateinit var lblmrp:TextView
    lateinit var lblrate:TextView
    lateinit var lblitemdetails:TextView
    lateinit var lbladdqty:EditText




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.cartdetailsfragment, container, false)


        imgcrtdproduct = view.findViewById(R.id.imgcrtdproduct) as ImageView
        crdaddtocart = view.findViewById(R.id.crdaddtocart) as CardView
        btncrtdadd = view.findViewById(R.id.btncrtdadd) as Button
        lblnameeng = view.findViewById(R.id.crtdtitleeng) as TextView
        lblnameguj = view.findViewById(R.id.crtdtitleguj) as TextView
        lblcmpname = view.findViewById(R.id.crtdcmpname) as TextView
        lblstock = view.findViewById(R.id.crtdstock) as TextView
        lblitemdetails = view.findViewById(R.id.txtitemdetails) as TextView
        lbladdqty = view.findViewById(R.id.lbladdqty) as EditText
        lblrate = view.findViewById(R.id.crtdrate) as TextView
        lblmrp = view.findViewById(R.id.crtdmrp) as TextView


        btnplus = view.findViewById(R.id.btnplus) as Button
        btnminus = view.findViewById(R.id.btnminus) as Button




        // apply the typed quantity whenever the quantity field's focus changes
        lbladdqty.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                setqty();

            }
        }

        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after setqty.
        lbladdqty.setOnEditorActionListener { v, actionId, event ->
            setqty();
            false
        }



        // The URL is imagebaseurl + "productimages/" + item_no + ".jpg", so item_no 105 gives
        // <base>productimages/105.jpg; any exception here is caught so the labels below are still
        // filled.
        try {
            var imgurl: String =
                Comman.nav.imagebaseurl + "productimages" + "/" + items!!.item_no + ".jpg"
            Picasso.get().load(imgurl).placeholder(R.drawable.ic_image_gallery)
                .into(imgcrtdproduct)

        } catch (e: Exception) {

        }

        lblnameeng.text = "${items!!.item_name}"
        lblnameguj.text = "${items?.item_name_guj}"
        // The MRP is struck through so it reads as the list price beside the selling rate.
        lblmrp.paintFlags = lblmrp.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        lblmrp.text = "Rs. ${items?.mrp}"
        lblcmpname.text = "${items?.cmpname}"
        // Customers never see the closing stock; other user types see ClBal.
        if(Comman.nav.usertype=="Customer"){
            lblstock.visibility=View.GONE
        }else{
            lblstock.visibility=View.VISIBLE
            lblstock.text = "Stock : ${items?.ClBal}"
        }

        // Retail parties see srate and every other party type sees wsrate; the quantity handlers
        // below rewrite only the wsrate label.
        if (Comman.nav.partytype == "Retail") {
            lblrate.text = "Rs. ${items?.srate}"
        } else {
            lblrate.text = "Rs. ${items?.wsrate}"
        }

        if(items?.prodescription!!.length==0){
            lblitemdetails.text = ""
        }else{
            lblitemdetails.text = "${items?.prodescription}"
        }


        btnminus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                // The zero check keeps qty from going below 0; each cart entry with the same
                // item_no is lowered by one as well.
                if (items!!.qty != 0) {
                    items?.qty = items?.qty!!.minus(1)

                    for (value in DashboardFragment.arrcartproductlist) {

                        if (value.item_no == items!!.item_no) {
                            if (Comman.nav.partytype == "Retail") {
                                value.qty = value.qty.minus(1)
                            } else {
                                value.qty = value.qty.minus(1)
                            }
                        }
                    }
                }

                lbladdqty.setText("${items?.qty}")

                if(Comman.nav.partytype != "Retail") {
                    lblrate.text = "Rs. ${items?.wsrate}"
                }

                // At zero the add button returns and the first cart entry with this item_no is
                // removed; break ends the loop right after removeAt, so iteration does not
                // continue over the changed list.
                if(items?.qty==0){

                    crdaddtocart.visibility=View.GONE
                    btncrtdadd.visibility=View.VISIBLE
                    lbladdqty.setText("${items?.qty}")

                    var i = 0

                    for (value in DashboardFragment.arrcartproductlist) {

                        if (value.item_no == items!!.item_no) {
                            DashboardFragment.arrcartproductlist.removeAt(i)
                            break
                        }
                        i = i + 1
                    }
                }

            }
        })

        btnplus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // There is no upper bound here, and ClBal stock is not checked.
                items!!.qty = items!!.qty.plus(1)

                lbladdqty.setText("${items?.qty}")

                // If the item is not in the cart, only items.qty rises and no entry is created.
                for (value in DashboardFragment.arrcartproductlist) {

                    if (value.item_no == items!!.item_no) {
                        if (Comman.nav.partytype == "Retail") {
                            value.qty = value.qty.plus(1)
                        } else {
                            value.qty = value.qty.plus(1)
                        }
                    }
                }

                if(Comman.nav.partytype != "Retail") {
                    lblrate.text = "Rs. ${items?.wsrate}"
                }

            }
        })

        // This hides the add button for an item already in the cart; the isavail check further
        // down sets both views again.
        for (value in DashboardFragment.arrcartproductlist) {

            if (value.item_no == items!!.item_no) {
               btncrtdadd.visibility=View.GONE
            }
        }


        btncrtdadd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The quantity is reset to 1 before the party check, even when nothing ends up
                // being added.
                items!!.qty = 1


                // Admin and SalesMan users need a selected party: an empty partyid sets ispartyid
                // false and opens CityListFragment instead of adding. Every other user type always
                // adds.
                if (Comman.nav.usertype == "Admin" || Comman.nav.usertype == "SalesMan") {

                    if (Comman.nav.partyid == "") {
                        DashboardFragment.ispartyid = false
                        Comman.nav.navfrag(CityListFragment(), activity!!)
                    }else{
                        DashboardFragment.ispartyid = true

                    }

                } else {
                    DashboardFragment.ispartyid = true

                }

              if (DashboardFragment.ispartyid) {
                  // A new CategroyItemResponse is added rather than items itself, so later
                  // quantity changes reach the entry only through the item_no loops. gsttaxrate
                  // and wsrate are passed through string templates, so the constructor gets their
                  // text form.
                  DashboardFragment.arrcartproductlist.add(
                      CategroyItemResponse(
                          items!!.item_name,
                          items!!.item_name_guj,
                          items!!.item_no,
                          items!!.mrp,
                          "${items!!.gsttaxrate}",
                          items!!.srate,
                          "${items!!.wsrate}",
                          items!!.qty,
                          items!!.cesspcs,
                          items!!.cessper,
                          items!!.ishot,
                          items!!.onlinedisc,
                          items!!.opack,
                          items!!.oqty1,
                          items!!.oqty2,
                          items!!.oqty3,
                          items!!.orate1,
                          items!!.orate2,
                          items!!.orate3,
                          items!!.prodescription,
                          items!!.cmpname,
                          items!!.ClBal
                      )

                  )
                  btncrtdadd.visibility = View.GONE
                  crdaddtocart.visibility = View.VISIBLE
              }else{

                  crdaddtocart.visibility = View.GONE
                  btncrtdadd.visibility = View.VISIBLE
              }

                lbladdqty.setText("${items?.qty}")

            }
        })

        // For every cart entry with the same item_no, items.qty takes that entry's qty, so the
        // last match wins. For example, an entry with qty 3 puts "3" in the field and shows the
        // quantity card.
        var isavail = false



        for (value in DashboardFragment.arrcartproductlist) {

            if (value.item_no == items!!.item_no) {
                isavail = true
                items!!.qty = value.qty
            }
        }

        lbladdqty.setText("${items?.qty}")

        if(isavail){
            btncrtdadd.visibility = View.GONE
            crdaddtocart.visibility = View.VISIBLE
        }else{

            crdaddtocart.visibility = View.GONE
            btncrtdadd.visibility = View.VISIBLE
        }




        return view
    }

    companion object {
        /**
         * The item is set as a property and also put in the arguments Bundle, so a fragment
         * recreated by the system has it again.
         */
        fun newInstance(item: CategroyItemResponse): CartDetailsFragment {
            return CartDetailsFragment().apply { items = item; arguments = Bundle().apply { putString("items", Gson().toJson(item)) } }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity!!.setTitle("cart details")


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The property is null only when the system recreated the fragment without newInstance, so
        // the item is rebuilt from the JSON that newInstance put in the arguments.
        if (items == null) items = Gson().fromJson(arguments?.getString("items"), CategroyItemResponse::class.java)


    }


/**
 * An empty field counts as 0. A nonzero value is copied into each cart entry with the same
 * item_no, but it creates no entry if none exists. Zero shows "0", brings back the add button and
 * removes the first matching entry. For example, typing 5 sets items.qty and the entry's qty to 5,
 * and clearing the field removes the entry.
 */
fun setqty(){

    if (lbladdqty.text.toString() != "") {

        items!!.qty = lbladdqty.text.toString().toInt()
    } else {
        items!!.qty = 0
    }


    if (items?.qty != 0) {


        for (value in DashboardFragment.arrcartproductlist) {

            if (value.item_no == items!!.item_no) {

                value.qty = items?.qty!!
            }
        }
    }

    lbladdqty.setText("${items?.qty}")

    if(Comman.nav.partytype != "Retail") {
        lblrate.text = "Rs. ${items?.wsrate}"
    }

    if(items?.qty==0){

        crdaddtocart.visibility=View.GONE
        btncrtdadd.visibility=View.VISIBLE
        lbladdqty.setText("${items?.qty}")

        var i = 0

        for (value in DashboardFragment.arrcartproductlist) {

            if (value.item_no == items!!.item_no) {
                DashboardFragment.arrcartproductlist.removeAt(i)
                break
            }
            i = i + 1
        }
    }
}

}
