/*
 * Lists parties with their name, an optional address and a mobile number, and turns a tap on a row
 * into navigation to the dashboard. Rows come from the visible list, which filter narrows by a
 * case-insensitive party-name match and resets on an empty query before notifying the view. Each
 * row's click handler copies the tapped party's number, type, name, state id and mobile into the
 * shared Comman.nav fields, then opens DashboardFragment, which can read the selection from there.
 */
package com.zenvino.myorder.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvino.myorder.Comman
import com.zenvino.myorder.Party
import com.zenvino.myorder.R

class PartyListAdapter : BaseAdapter {

    var cxt: Context
    var mysubjectlist = ArrayList<Party>()
    var filterlist = ArrayList<Party>()
    var itemtype: String = ""
    var frag: Fragment? = null
    /**
     * Only the four-argument constructor sets this, so getView needs an adapter built with that
     * constructor.
     */
    lateinit var inflater: LayoutInflater

    internal class Holder {
        var txtcityname: TextView? = null
        var txtaddress: TextView? = null
        var txtmob: TextView? = null

    }

    constructor(cxt: Context) {
        this.cxt = cxt
    }

    constructor(context: Context, parties: ArrayList<Party>,type:String,fragment: Fragment) : this(context) {
        this.mysubjectlist = parties
        this.filterlist = parties
        this.itemtype=type
        this.frag=fragment
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?
        val holder: Holder
        view = inflater.inflate(R.layout.citylist_row, null)

        holder = Holder()

        holder.txtcityname = view!!.findViewById(R.id.txtcityname) as TextView
        holder.txtaddress = view.findViewById(R.id.txtpartyaddress) as TextView
        holder.txtmob = view.findViewById(R.id.txtpartymob) as TextView

        // Both optional views start visible. Afterwards the address is hidden only when the party
        // has no Address.
        holder.txtmob!!.visibility=View.VISIBLE
        holder.txtaddress!!.visibility=View.VISIBLE

        val selectparty = filterlist.get(position)
        holder.txtcityname!!.setText("" + selectparty.PartyName)

        if(selectparty.Address!=null){
            holder.txtaddress!!.visibility=View.VISIBLE
            holder.txtaddress!!.text="" + selectparty.Address
        }else{
            holder.txtaddress!!.visibility=View.GONE
        }

        // The mobile number is always shown, and a null SalePartyMobile appears as the text null.
        holder.txtmob!!.text="" + selectparty.SalePartyMobile

        // The lambda captures this row's party, so each row navigates with its own selection.
        view.setOnClickListener {


            // The nav fields are written before navigating so that the new DashboardFragment finds
            // them already set. PartyNo is stored as a string.
            Comman.nav.partyid = selectparty.PartyNo.toString()
            Comman.nav.partytype = selectparty.PartyType
            Comman.nav.partyname = selectparty.PartyName
            Comman.nav.partystateid = selectparty.StateId
            Comman.nav.partmobileno = selectparty.SalePartyMobile
            // Both branches make the same call, so the ispartyid flag does not change where a tap
            // leads.
            if(DashboardFragment.ispartyid){
                // frag must be a PartyListFragment that is attached to an activity, otherwise the
                // cast or the !! throws on the tap.
                Comman.nav.navfrag(DashboardFragment(),(frag as PartyListFragment).activity!!)
            }else{

                Comman.nav.navfrag(DashboardFragment(),(frag as PartyListFragment).activity!!)
            }

        }

        return view

    }

    override fun getItem(position: Int): Any {
        return filterlist.get(position)
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        return super.getDropDownView(position, convertView, parent)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return filterlist.size
    }


    fun filter(string: String) {
        if (string == "") {
            // An empty query puts back the original list object.
            filterlist = mysubjectlist!!
        } else {
            val arrfiltered = mysubjectlist!!.filter {
                // Lowercasing both sides makes the match case-insensitive, e.g. query AB keeps
                // Cabin. A null PartyName throws.
                it.PartyName!!.toLowerCase().contains(string.toLowerCase())
            }
            filterlist = ArrayList(arrfiltered)
        }
        this.notifyDataSetChanged()


    }
}
