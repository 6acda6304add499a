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

/**
 * List adapter for parties. Tapping a row stores that party in Comman.nav and opens
 * DashboardFragment.
 */
class PartyListAdapter : BaseAdapter {

    var cxt: Context
    var mysubjectlist = ArrayList<Party>()
    var filterlist = ArrayList<Party>()
    var itemtype: String = ""
    var frag: Fragment? = null
    lateinit var inflater: LayoutInflater

    internal class Holder {
        var txtcityname: TextView? = null
        var txtaddress: TextView? = null
        var txtmob: TextView? = null

    }

    constructor(cxt: Context) {
        this.cxt = cxt
    }

    constructor(context: Context, mname: ArrayList<Party>,type:String,fmt: Fragment) : this(context) {
        this.mysubjectlist = mname
        // Shares one list object with mysubjectlist until the first non-empty filter replaces it.
        this.filterlist = mname
        this.itemtype=type
        this.frag=fmt
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?
        val holder: Holder
        // Inflates a new row for each position instead of reusing convertView.
        view = inflater.inflate(R.layout.citylist_row, null)

        holder = Holder()

        holder.txtcityname = view!!.findViewById(R.id.txtcityname) as TextView
        holder.txtaddress = view.findViewById(R.id.txtpartyaddress) as TextView
        holder.txtmob = view.findViewById(R.id.txtpartymob) as TextView

        // Visibility is set every time because the address line may be hidden below.
        holder.txtmob!!.visibility=View.VISIBLE
        holder.txtaddress!!.visibility=View.VISIBLE

        val selectproduct = filterlist.get(position)
        holder.txtcityname!!.setText("" + selectproduct.PartyName)

        // A null address hides the line completely, so the row shows no "null" text.
        if(selectproduct.Address!=null){
            holder.txtaddress!!.visibility=View.VISIBLE
            holder.txtaddress!!.text="" + selectproduct.Address
        }else{
            holder.txtaddress!!.visibility=View.GONE
        }

        holder.txtmob!!.text="" + selectproduct.SalePartyMobile

        // The listener captures this row's party, so a tap stores the party shown in the row, even
        // after filtering.
        view.setOnClickListener {


            Comman.nav.partyid = selectproduct.PartyNo.toString()
            Comman.nav.partytype = selectproduct.PartyType
            Comman.nav.partyname = selectproduct.PartyName
            Comman.nav.partystateid = selectproduct.StateId
            Comman.nav.partmobileno = selectproduct.SalePartyMobile
            // Both branches navigate the same way. The cast needs frag to be a PartyListFragment
            // that is still attached to an activity.
            if(DashboardFragment.ispartyid){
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

        val view = super.getDropDownView(position, convertView, parent)
        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return filterlist.size
    }


    /**
     * An empty string shows every party. Otherwise the list keeps only names that contain the
     * text, ignoring case. A party with a null name throws.
     */
    fun filter(string: String) {
        if (string == "") {
            filterlist = mysubjectlist!!
        } else {
            val temp = mysubjectlist!!.filter {
                it.PartyName!!.toLowerCase().contains(string.toLowerCase())
            }
            filterlist = ArrayList(temp)
        }
        this.notifyDataSetChanged()


    }
}
