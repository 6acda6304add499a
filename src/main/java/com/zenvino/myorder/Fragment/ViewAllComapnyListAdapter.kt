/*
 * Feeds a list of company rows, reusing the category row layout to show each company's name and an
 * image that Picasso fetches from Comman.nav.imagebaseurl plus the company's image path. The
 * complete list lives in mysubjectlist, while filterlist is what getCount, getItem and getView
 * expose. filter rebuilds filterlist from the complete list and triggers a redraw. A row tap
 * either opens UpdateItem with the image URL or opens ItemListFragment for that company, depending
 * on Comman.nav.isimageupload and isupdateproduct. The secondary constructor must be used, because
 * it alone initialises inflater and activity.
 */
package com.zenvino.myorder.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zenvino.myorder.Comman
import com.zenvino.myorder.R
import com.zenvino.myorder.companylist
import com.squareup.picasso.Picasso

class ViewAllComapnyListAdapter(cxt: Context) : BaseAdapter()
{
    var cxt: Context
    var mysubjectlist = java.util.ArrayList<companylist>()
    var filterlist = java.util.ArrayList<companylist>()
    lateinit var  inflater : LayoutInflater
    var activity : FragmentActivity? = null
    init
    {
        this.cxt = cxt
    }

    /**
     * filterlist and mysubjectlist start as references to the caller's list, not as separate
     * copies.
     */
    constructor(context: Context, companies: java.util.ArrayList<companylist>, act: FragmentActivity) : this(context)
    {
        mysubjectlist = companies
        filterlist = companies
        this.activity = act
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // No view recycling takes place, so every call builds a new row, holder and click listener
        // for this position.
        val view = inflater.inflate(R.layout.vallcategory_list_row_item, null)
        val holder: ViewAllComapnyListAdapter.Holder = ViewAllComapnyListAdapter.Holder()
        holder.lblcategoryname = view.findViewById(R.id.lblvacategoryname) as TextView?
        holder.imgcategory = view.findViewById(R.id.imgvacategory) as ImageView?
        var companyname=filterlist!!.get(position).CompanyName
        holder.lblcategoryname!!.setText(""+companyname)
        var    url=Comman.nav.imagebaseurl + filterlist!!.get(position).CompanyImage
        // If starting the image load throws, the exception is ignored and the row still appears
        // with its text.
        try {
            Picasso.get().load(url).placeholder(R.drawable.ic_image_gallery)
                .into(holder.imgcategory)
        }
        catch (ex : Exception)
        {}




        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // In image upload mode open the editor, otherwise list the company's items
                if(Comman.nav.isimageupload==true && Comman.nav.isupdateproduct==false)
                {
                    Comman.nav.navfrag(UpdateItem.newInstance(url,filterlist!!.get(position).CompanyName,
                        filterlist!!.get(position).CompanyId,"company"),activity!!)
                }
                else
                {
                    // CompanyId must parse as an int, or parseInt throws when the row is tapped.
                    var id= Integer.parseInt(filterlist!!.get(position).CompanyId)
                    val itemfrag= ItemListFragment.newInstance("company",id, filterlist!!.get(  position).CompanyName)
                    Comman.nav.navfrag(itemfrag,activity!!)
                }
            }


        })
        return view
    }

    override fun getItem(position: Int): Any {
        return filterlist!!.get(position)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return super.getDropDownView(position, convertView, parent)
    }
    override fun getCount(): Int  {
        return  this.filterlist!!.size
    }

    /**
     * Ids are just positions in filterlist, so the same company can have a different id after
     * filtering.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class Holder {
        var imgcategory: ImageView? = null
        var lblcategoryname: TextView? = null


    }

    // Empty text restores the full list, otherwise keeps names containing the text (case-insensitive)
    fun filter(text: String) {


        val charstring = text
        if (charstring == "") {
            filterlist = mysubjectlist!!
        } else {
            val filteredList = java.util.ArrayList<companylist>()
            for (row in mysubjectlist!!) {

                if (row.CompanyName!!.toLowerCase().contains(charstring.toLowerCase())) {
                    filteredList.add(row)
                }
            }

            // The filtered result is a new list. For example, the text "tech" matches "TechCorp"
            // and "Biotech". An empty string reuses mysubjectlist directly.
            filterlist = ArrayList(filteredList)
        }

        notifyDataSetChanged()


    }
}
