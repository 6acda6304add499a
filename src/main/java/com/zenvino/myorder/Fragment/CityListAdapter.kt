/*
 * Lists city names in an AdapterView from filterlist, which starts as the same list object as
 * mysubjectlist. filter swaps filterlist for a filtered copy, or back to the full list, and then
 * redraws. Each tapped row opens a PartyListFragment for that city with Comman.nav.usertype,
 * navigating from the CityListFragment held in frag.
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
import com.zenvino.myorder.R
import com.zenvino.myorder.listname

class CityListAdapter(var cxt: Context) : BaseAdapter() {
    var mysubjectlist: ArrayList<listname> = ArrayList()
    /**
     * Rows shown and counted; getCount, getItem and getView all index into this list, not
     * mysubjectlist.
     */
    var filterlist: ArrayList<listname> = ArrayList()
    var itemtype: String = ""
    var frag:Fragment? = null
    lateinit var inflater: LayoutInflater

    constructor(context: Context, cities: ArrayList<listname>,type:String,fragment:Fragment) : this(context) {
        mysubjectlist = cities
        filterlist = cities
        itemtype = type
        frag = fragment
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return filterlist.size
    }

    override fun getItem(position: Int): Any {
        return filterlist.get(position)
    }

    /**
     * The id is only the row's position, so it changes whenever the filter changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class Holder {

        var txtcityname: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is never reused.
        var view = inflater.inflate(R.layout.citylist_row, null)
        var holder: Holder = Holder()
        holder.txtcityname = view.findViewById(R.id.txtcityname) as TextView?

        var selectcity = filterlist.get(position)
        holder.txtcityname!!.text = "" + selectcity.cityname
        view.setOnClickListener {
            var partyfrag = PartyListFragment.newInstance(Comman.nav.usertype,selectcity.cityname)
            // frag must be a CityListFragment that is still attached to an activity when the row
            // is tapped.
            Comman.nav.navfrag(partyfrag, (frag as CityListFragment).activity!!)
        }
        return view
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        return super.getDropDownView(position, convertView, parent)
    }


    // Case-insensitive match on the city name; an empty query shows the full list
    public fun filter(string: String) {
        if (string == "") {
            filterlist = mysubjectlist
        } else {
            var princpallist: Collection<listname>
            princpallist = mysubjectlist
            // For example, with cities Pune and Surat, the query "UR" keeps only Surat because
            // "surat" contains "ur", so getCount becomes 1.
            var arrfiltered = princpallist.filter { x -> x?.cityname?.toLowerCase()!!.contains(string.toLowerCase())}
            filterlist = ArrayList(arrfiltered)
        }
        notifyDataSetChanged()
    }
}
