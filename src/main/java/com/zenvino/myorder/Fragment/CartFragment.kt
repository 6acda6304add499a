/*
 * Shows the cart kept in DashboardFragment.arrcartproductlist, prices every line, shows the grand
 * total and sends the order to the server. onCreateView binds the views and chooses one of three
 * panels: empty cart, cart list or order success. It then calls caltax, which rebuilds
 * placeorderparameter and sets isvaliddate by checking the current time against
 * Comman.nav.fromdate and todate. The place-order button depends on both values, and placeorder
 * sends whatever caltax built last. After a successful order the shared cart is cleared and caltax
 * runs again to switch to the success panel, while amountcal fills the rate and amount of one
 * adapter row.
 */
package com.zenvino.myorder.Fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Comman
import com.zenvino.myorder.ItemImages
import com.zenvino.myorder.ItemSelectedLabels
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.Orderitem
import com.zenvino.myorder.R
import com.zenvino.myorder.placeorderParameter
import com.zenvino.myorder.placeorderresponse

import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartFragment : Fragment() {
    /**
     * Written only by caltax, so it stays false until caltax has run at least once.
     */
    var isvaliddate:Boolean = false
    lateinit var btnhome: Button
    lateinit var btnshopping: Button
    lateinit var btnohistroy: Button
    lateinit var cartfmlayout: FrameLayout
    lateinit var cartfmlayoutos: FrameLayout
    lateinit var lnrcart:LinearLayout
    lateinit var lstcartprdlist:ListView
    lateinit var btnplaceorder:Button
    lateinit var txtmainamount:TextView
    lateinit var txtamount:TextView
    lateinit var txtshamount:TextView
    /**
     * Set to true only after the server accepts the order; caltax reads it to hide the list and
     * show the success panel.
     */
    var isorderplace:Boolean = false
    /**
     * Stays null until caltax runs. placeorder dereferences it with !!, so caltax must have run
     * first, which onCreateView makes sure of.
     */
    var placeorderparameter: placeorderParameter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var v=inflater.inflate(R.layout.cartfragment, container, false)
        lnrcart=v.findViewById(R.id.lnrcart)
        btnhome=v.findViewById(R.id.btnhome)
        btnohistroy=v.findViewById(R.id.btnorderhistory)
        cartfmlayout=v.findViewById(R.id.cartfmlayout)
        cartfmlayoutos=v.findViewById(R.id.cartfmlayoutordersuccess)
        cartfmlayoutos.visibility=View.GONE
        lstcartprdlist=v.findViewById(R.id.lstcartproductlist)
        btnplaceorder=v.findViewById(R.id.btnplaceorder)
        txtmainamount=v.findViewById(R.id.txtgramount)
        txtamount=v.findViewById(R.id.txtamount)
        txtshamount=v.findViewById(R.id.txtshamount)
        btnshopping=v.findViewById(R.id.btnshopping)
        btnshopping.setOnClickListener {
            Comman.nav.navfrag(DashboardFragment(),activity!!)

        }
        btnhome.setOnClickListener {
            Comman.nav.navfrag(DashboardFragment(),activity!!)
        }
        btnohistroy.setOnClickListener {
            Comman.nav.navfrag(OrderFragment(),activity!!)
        }

        // The adapter is attached only when the cart has items; an empty cart shows just the
        // empty-cart panel.
        if (DashboardFragment.arrcartproductlist.isEmpty()){
            lnrcart.visibility=View.GONE
            cartfmlayoutos.visibility=View.GONE
            cartfmlayout.visibility=View.VISIBLE
        }else{
            cartfmlayoutos.visibility=View.GONE
            cartfmlayout.visibility=View.GONE
            lnrcart.visibility=View.VISIBLE
            // The adapter gets the shared list itself, not a copy, so clearing that list after an
            // order also empties the rows shown here.
            lstcartprdlist.adapter=CartListAdapter(context!!,DashboardFragment.arrcartproductlist,"Cart",this)
            lstcartprdlist.deferNotifyDataSetChanged()
        }
        // An empty cart with a valid date does nothing at all; only an invalid date gives a
        // message.
        btnplaceorder.setOnClickListener {
            if(isvaliddate) {
                if (DashboardFragment.arrcartproductlist.isNotEmpty()) {
                    placeorder()
                }
            } else{
                Toast.makeText(context,"Invalid Date",Toast.LENGTH_LONG).show()
            }
        }
        // This must run after every view above is bound, because caltax writes the total text
        // views and panel visibility, and it also builds the order parameter.
        caltax()

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title="cart"
    }

    fun placeorder() {
        // The loading flag is set for the length of the request, and each callback clears it first
        // thing.
        MainActivity.isloading=true
        val api: API = Apiobject.getApi()
        api.PlaceOrder(placeorderparameter!!).enqueue(object :
            Callback<placeorderresponse> {
            override fun onFailure(call: Call<placeorderresponse>, t: Throwable) {
                MainActivity.isloading=false
                // Stops when the fragment is no longer attached, because the context!! calls below
                // would throw.
                if (!isAdded) return
                var title="Something Wrong"
                var msg="Server Not Found"
                if(!MainActivity.isNetworkAvailable(context!!)){
                    title="No Internet Found"
                    msg="Please Check Your Internet Connection......,"
                }
                var db=AlertDialog.Builder(context!!).setTitle(title).setMessage(msg)
                    .setPositiveButton("Retry",
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // Retry sends the same placeorderparameter again without recomputing
                            // it.
                            placeorder()
                        })
                    .setNegativeButton("Cancel",DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss() })
                    .create()
                db.show()
            }

            override fun onResponse(call: Call<placeorderresponse>, response: Response<placeorderresponse>) {
                MainActivity.isloading=false
                if(response.isSuccessful){
                    // A successful HTTP body with a null PlaceOrderResult throws here. A null
                    // status gives no feedback at all.
                    var result=response.body()!!.PlaceOrderResult!!
                    if(result.Status!=null){

                        // Only the exact text "Error" counts as a failure and shows the server's
                        // Message; any other non-null status is treated as success.
                        if(result.Status.equals("Error")){
                            context?.let { Toast.makeText(it,"${result.Message}",Toast.LENGTH_LONG).show() }
                        }else{
                            // After the shared cart is cleared, caltax builds an order with no
                            // items and a total of 0, and it shows the success panel because
                            // isorderplace is now true.
                            DashboardFragment.arrcartproductlist.clear()
                            isorderplace=true
                            caltax()
                            lstcartprdlist.deferNotifyDataSetChanged()

                        }
                    }
                }else{
                    context?.let { Toast.makeText(it,"Somthing Wrong..,Please try again.",Toast.LENGTH_LONG).show() }
                }
            }

        })
    }

    /**
     * Builds one Orderitem for each cart entry, adds up the base amount and tax into gramount,
     * shows the total, checks the order date window and stores the result in placeorderparameter.
     */
    fun caltax() {

        var arrorderitem= ArrayList<Orderitem>()
        var arrimgarr= ArrayList<ItemImages>()
        var arrselectlabels=ArrayList<ItemSelectedLabels>()

        // uid stays 1 unless the user is Admin or SalesMan; toInt throws NumberFormatException if
        // userid is not numeric.
        var uid=1

        if(Comman.nav.usertype.equals("Admin") || Comman.nav.usertype.equals("SalesMan")){
            uid=Comman.nav.userid.toInt()
        }

        var isapplytax=false


        // When any single item has a positive rate, every item goes through the tax branch; items
        // with rate 0 then just get zero tax.
        for (co in DashboardFragment.arrcartproductlist){
            if(co.gsttaxrate.toFloat()>0){
                isapplytax=true
            }
        }
        var brate = 0f
        var gramount = 0.0
        // These are declared outside the loop. Because the state comparison gives the same result
        // for every item, the two halves stay 0 whenever taxamount3 is used, and the other way
        // round.
        var taxamount1=0f
        var taxamount2=0f
        var taxamount3=0f
       var  totalapplytax1=0f
        var totalapplytax2=0f
        var totalapplytax:Float=0f

        if(isapplytax){
            for (cl in DashboardFragment.arrcartproductlist) {
                var wsrate:Float=0f

                // Example of the tier choice: with qty 10, oqty3 20 and oqty2 10, the first test
                // fails and the second passes, so orate2 is used.
                if(Comman.nav.billcltype=="Type1"){
                    // Retail parties always pay srate. Other parties get the first quantity tier
                    // they reach, checked from oqty3 down.
                    wsrate = if(Comman.nav.partytype=="Retail") {
                        cl.srate.toFloat()
                    }else if(cl.qty.toFloat() >= cl.oqty3){
                        cl.orate3
                    }else if(cl.qty.toFloat() >= cl.oqty2){
                        cl.orate2
                    }else if(cl.qty.toFloat() >= cl.oqty1){
                        cl.orate1
                    }else{
                        cl.wsrate.toFloat()
                    }
                    // Example: qty 10 at rate 50 gives brate 500. With gsttaxrate 18 in the same
                    // state, each half is 500*18/200 = 45; across states, taxamount3 is 90.
                    brate = cl.qty.toFloat()*wsrate

                    // Same state: tax split into two halves; otherwise charged in full
                    if(Comman.nav.cmpstateid== Comman.nav.partystateid) {
                        taxamount1 =  (brate* cl.gsttaxrate.toFloat()).div(200)

                        taxamount2 = (brate*cl.gsttaxrate.toFloat()).div(200)
                    }else{
                        taxamount3 = (brate*cl.gsttaxrate.toFloat()).div(100)

                    }
                }else if(Comman.nav.billcltype=="Type2" || Comman.nav.billcltype=="Type3"){

                    wsrate = if(Comman.nav.partytype=="Retail") {
                        cl.srate.toFloat()
                    }else if(cl.qty.toFloat() >= cl.oqty3){
                        cl.orate3
                    }else if(cl.qty.toFloat() >= cl.oqty2){
                        cl.orate2
                    }else if(cl.qty.toFloat() >= cl.oqty1){
                        cl.orate1
                    }else{
                        cl.wsrate.toFloat()
                    }
                    // Rate includes tax here, so take out the tax part
                    brate = cl.qty.toFloat()*((wsrate/(cl.gsttaxrate.toFloat()+100))*100)

                    if(Comman.nav.cmpstateid== Comman.nav.partystateid) {
                        taxamount1 = ((brate * cl.gsttaxrate.toFloat()).div(200))

                        taxamount2 = ((brate * cl.gsttaxrate.toFloat()).div(200))

                    }else{
                        taxamount3 = ((brate * cl.gsttaxrate.toFloat()).div(100))

                    }
                    // Because this is reset, the Orderitem for Type2 and Type3 records a rate of
                    // 0, while Type1 records the chosen tier rate.
                    wsrate=0f
                }

                 // The running totals become gst1, gst2 and gst3 in the order parameter.
                 totalapplytax1 +=taxamount1
                 totalapplytax2+=taxamount2
                totalapplytax+=taxamount3

                var amt : Float = 0f
                amt = brate+ taxamount1+taxamount2+taxamount3
                gramount +=amt.toDouble()
                // Every Orderitem shares the same empty arrimgarr and arrselectlabels instances.
                arrorderitem.add(Orderitem(cl.item_no,cl.item_name,arrimgarr,cl.qty,wsrate,brate,taxamount1,
                    taxamount2,taxamount3,amt,0,0,cl.srate.toFloat(),"",0,0,0,Comman.nav.userid,0,arrselectlabels))

            }
        }else{
            // When no item is taxed, the tier choice is the same, the amount is just qty*rate, and
            // all three tax fields are 0.
            for (cl in DashboardFragment.arrcartproductlist) {
                var wsrate = 0f
                wsrate = if (Comman.nav.partytype == "Retail") {
                    cl.srate.toFloat()
                } else if (cl.qty.toFloat() >= cl.oqty3) {
                    cl.orate3
                } else if (cl.qty.toFloat() >= cl.oqty2) {
                    cl.orate2
                } else if (cl.qty.toFloat() >= cl.oqty1) {
                    cl.orate1
                } else {
                    cl.wsrate.toFloat()
                }

                brate = cl.qty.toFloat() * wsrate
                gramount += (brate + 0f + 0f + 0f).toDouble()
                arrorderitem.add(Orderitem(cl.item_no,cl.item_name,arrimgarr,cl.qty,wsrate,brate,0f,0f,0f,brate + 0f + 0f + 0f,0,0,cl.srate.toFloat(),"",0,0,0,Comman.nav.userid,0,arrselectlabels))
            }
        }

        var gst1 : Float =0f
        var gst2 : Float =0f
        var gst3 : Float =0f

        gst1 = totalapplytax1
        gst2 = totalapplytax2
        gst3 = totalapplytax

        // The current time is formatted and then parsed with the same pattern, which drops
        // milliseconds, so it compares like for like with fromdate and todate. Parsing throws
        // ParseException if those strings do not match the pattern.
        val currentDate=SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(Calendar.getInstance().time)
        var selectdatenew = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").parse(currentDate)
        var newtodate = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").parse(Comman.nav.todate)

        var strdate=""
        var stryear=""

        // Both bounds are strict, so a time exactly equal to fromdate or todate counts as invalid.
        if(selectdatenew.after(SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").parse(Comman.nav.fromdate)) && selectdatenew.before(newtodate)) {
            isvaliddate = true
            // strdate and stryear stay empty when the date is invalid, and the order parameter is still built
            // with them.
            strdate = SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)
            stryear = SimpleDateFormat("yyyy").format(Calendar.getInstance().time)

        }else{
            isvaliddate = false
            // This toast appears on every caltax run while the date is invalid, including the run
            // made after an order is placed.
            Toast.makeText(context,"Invalid Date",Toast.LENGTH_LONG).show()
        }

        // The total is rounded to two places and then turned back into a Double, so 236 shows as
        // "236.0" and not "236.00".
        txtamount.text="${ String.format("%.2f",(gramount)).toDouble()}"
        txtshamount.text="${0f}"
        txtmainamount.text="Rs. ${ String.format("%.2f",(gramount)).toDouble()}"

        placeorderparameter=placeorderParameter(arrorderitem,Comman.nav.cmob,strdate,stryear,
            "${Comman.nav.partyid}",gramount,gst1,gst2,gst3,0f,0f,Comman.nav.billcltype,0,uid
        )

        // This is reached after an order clears the cart, which swaps the list panel for the
        // empty-cart panel before the success check below.
        if(DashboardFragment.arrcartproductlist.isEmpty()){
            lnrcart.visibility=View.GONE
            cartfmlayout.visibility=View.VISIBLE
        }

        if(isorderplace){
            lstcartprdlist.visibility=View.GONE
            cartfmlayout.visibility=View.GONE
            cartfmlayoutos.visibility=View.VISIBLE
        }else{
            cartfmlayoutos.visibility=View.GONE
        }
    }

    /**
     * Works out one row's display values from srate for Retail parties or wsrate for others.
     * Unlike caltax, it applies no quantity tiers.
     */
    fun amountcal(hdl: CartListAdapter.Holder, selectproduct: CategroyItemResponse) {
        var gsttax=false

        if(selectproduct.gsttaxrate.toFloat()>0){
            gsttax=true
        }

        var wsrate:Float=0f
        wsrate =if(Comman.nav.partytype=="Retail") {
            selectproduct.srate.toFloat()
        }else{
            selectproduct.wsrate.toFloat()
        }

        var brate =0f
        var taxamount1=0f
        var taxamount2=0f

        if(gsttax){
            if(Comman.nav.billcltype=="Type1"){
                brate =if(Comman.nav.partytype=="Retail") {
                    selectproduct.qty.toFloat()*selectproduct.srate.toFloat()
                }else{
                    selectproduct.qty.toFloat()*wsrate
                }
            }else if(Comman.nav.billcltype=="Type2" || Comman.nav.billcltype=="Type3"){
                // If the bill type is not Type1, Type2 or Type3, brate is 0, so the row amount is
                // 0.
                brate = ((wsrate/(selectproduct.gsttaxrate.toFloat()+100))*100)*selectproduct.qty.toFloat()
            }else{
                brate=0f
            }
            // Across states, the full tax goes into taxamount1; within the same state, it is split
            // into two halves, as in caltax.
            if(Comman.nav.cmpstateid != Comman.nav.partystateid) {

                taxamount1=(selectproduct.gsttaxrate.toFloat() *brate).div(100)

                taxamount2=0f
            }else{

                taxamount1 = (selectproduct.gsttaxrate.toFloat() *brate).div(200)

                 taxamount2 = (selectproduct.gsttaxrate.toFloat() *brate).div(200)
            }

        }else{
            brate=selectproduct.qty.toFloat()*wsrate
            taxamount1 = 0f
            taxamount2 = 0f
        }

        var amt : Float =0f
        var gst1 : Float =0f
        var gst2 : Float =0f

        amt = brate

        gst1 = taxamount1
        gst2 = taxamount2

        amt = amt + gst1 + gst2


        // lblrate shows the untaxed list rate, while lblcartprdmrp shows brate plus tax rounded to
        // two places, for example 236.0.
        hdl.lblrate!!.text="Rs. ${wsrate}"
        hdl.lblcartprdmrp!!.text="Rs. ${String.format("%.2f",(amt+0)).toDouble()}"
    }
}
