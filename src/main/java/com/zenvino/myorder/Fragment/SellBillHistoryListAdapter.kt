/*
 * Feeds a list view with sell-bill rows and narrows them by a search string. The full list stays
 * in mysubjectlist, while getCount, getItem and getView all read filterlist. Each filter call
 * therefore swaps which list the view sees and then calls notifyDataSetChanged to redraw. Only the
 * four-argument constructor sets the inflater, so getView needs an adapter built that way.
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
import com.zenvino.myorder.SellBilllistitem

import java.util.Locale

class SellBillHistoryListAdapter(var cxt: Context) : BaseAdapter() {
    lateinit var inflater: LayoutInflater
    var mysubjectlist = ArrayList<SellBilllistitem>()
    var filterlist= ArrayList<SellBilllistitem>()
    var itemtype=""
    var frag:Fragment?=null
    /**
     * filterlist starts as the caller's billlist itself, not a copy, until the first non-empty
     * filter builds a new list.
     */
    constructor(context: Context, billlist: ArrayList<SellBilllistitem>, type:String, fragment:Fragment)
            :this(context) {
        mysubjectlist = billlist
        filterlist = billlist
        itemtype=type
        frag=fragment
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int
    {
        return filterlist.size
    }

    override fun getItem(index: Int): Any {
        return filterlist[index]
    }

    override fun getItemId(index: Int): Long {
        return index.toLong()
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return super.getDropDownView(position, convertView, parent)
    }
    class Holder {
        var lbltitle: TextView?=null
        var lbldate: TextView?=null
        var lblstatus: TextView?=null
        var lblamount: TextView?=null
    }

    override fun getView(index: Int, v: View?, parent: ViewGroup?): View {
        var v = v
        val holder: Holder
        // A new row is inflated on every call and the incoming v is never reused, so the Holder is
        // rebuilt each time rather than kept as a tag.
        v = inflater.inflate(R.layout.orderlist_rowitem, null)
        holder = Holder()
        holder.lbltitle = v.findViewById<View>(R.id.txtohname) as TextView
        holder.lbldate = v.findViewById<View>(R.id.txtohdate) as TextView
        holder.lblstatus = v.findViewById<View>(R.id.txtohstatus) as TextView
        holder.lblamount = v.findViewById<View>(R.id.txtohamount) as TextView

        val billlistitem = filterlist[index]
        holder.lbltitle!!.text = "" + billlistitem.BillDate
        holder.lbldate!!.text = "" + billlistitem.BillType
        // Only the exact, case-sensitive text "Pending" gets the red colour; any other status,
        // null included, gets green.
        if(billlistitem.OrderStatus.equals("Pending"))
        {
            holder.lblstatus!!.setTextColor((cxt.getColor(R.color.reddark)))
        }
        else
        {
            holder.lblstatus!!.setTextColor((cxt.getColor(R.color.grndark)))
        }
        holder.lblstatus!!.text = "" + billlistitem.OrderStatus
        holder.lblamount!!.text = "" + billlistitem.TotalAmount
        return v
    }



    fun filter(charText: String) {
        // An empty query shows everything again by pointing filterlist back at mysubjectlist.
        if (charText.equals("")) {
            filterlist = mysubjectlist
        } else {
            val result=ArrayList<SellBilllistitem>()
            for (item in mysubjectlist) {
                // Both sides are lowercased for a case-insensitive substring match on BillDate, so
                // the query "MAR" keeps a row dated "05-mar". A null BillDate throws here.
                if(item.BillDate!!.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault()))) {
                    result.add(item)
                }
            }
            filterlist=ArrayList(result)
        }
        notifyDataSetChanged()
    }

}
