/*
 * Feeds order history rows to a list view from a list of orderlistitem, showing party name, date,
 * status and total amount on each row. The four-argument constructor stores the same list as both
 * the full list and the visible list. getCount, getItem and getView all read the visible list.
 * filter replaces the visible list with the party-name matches and calls notifyDataSetChanged so
 * the view asks for rows again.
 */
package com.zenvino.myorder.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvino.myorder.R
import com.zenvino.myorder.orderlistitem

class OrderHistoryListAdapter : BaseAdapter {

    var cxt: Context
    var mysubjectlist = ArrayList<orderlistitem>()
    /**
     * Visible rows: this starts as the very same object as mysubjectlist, and becomes a new copy
     * after a non-empty filter.
     */
    var filterlist = ArrayList<orderlistitem>()
    var itemtype: String = ""
    var frag: Fragment? = null
    /**
     * Only the four-argument constructor sets this, so getView must not run on an adapter built
     * with the context-only constructor.
     */
    lateinit var inflater: LayoutInflater

    internal class Holder {
        var lbltitle: TextView? = null
        var lbldate: TextView? = null
        var lblstatus: TextView? = null
        var lblamount: TextView? = null

    }

    constructor(cxt: Context) {
        this.cxt = cxt
    }

    constructor(context: Context, orderlist: ArrayList<orderlistitem>, type: String, fragment: Fragment) : this(
        context
    ) {
        this.mysubjectlist = orderlist
        this.filterlist = orderlist
        this.itemtype = type
        this.frag = fragment
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?
        val holder: Holder
        view = inflater.inflate(R.layout.orderlist_rowitem, null)

        holder = Holder()

        holder.lbltitle = view!!.findViewById(R.id.txtohname) as TextView
        holder.lbldate = view.findViewById(R.id.txtohdate) as TextView
        holder.lblstatus = view.findViewById(R.id.txtohstatus) as TextView
        holder.lblamount = view.findViewById(R.id.txtohamount) as TextView

        // position indexes the visible list, so after filtering it counts only matching orders.
        val item = filterlist.get(position)
        // Concatenating with an empty string shows a null field as the text null instead of
        // failing.
        holder.lbltitle!!.setText("" + item.PartyName)
        holder.lbldate!!.setText("" + item.OrderDate)
        holder.lblstatus!!.setText("" + item.OrderStatus)
        holder.lblamount!!.setText("" + item.TotalAmount)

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
            // An empty query restores the full list object itself, not a copy.
            filterlist = mysubjectlist!!
        } else {
            val matches = mysubjectlist!!.filter {
                // Case-insensitive substring match, e.g. query AB keeps a PartyName of Cabin. A
                // null PartyName throws here.
                it.PartyName!!.toLowerCase().contains(string.toLowerCase())
            }
            filterlist = ArrayList(matches)
        }
        // Without this the list view keeps drawing the old count and rows.
        this.notifyDataSetChanged()


    }
}
