/*
 * Shows companies in a RecyclerView, one row each, with the name in a text view and a logo loaded
 * by Picasso from Comman.nav.imagebaseurl plus the entry's CompanyImage. The secondary
 * constructors supply the list and the inflater used to build rows, and the three-argument one
 * also keeps the hosting fragment. Tapping a row opens ItemListFragment for that company, but only
 * when the kept fragment is a DashboardFragment.
 */
package com.zenvino.myorder.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zenvino.myorder.Comman
import com.zenvino.myorder.R
import com.zenvino.myorder.companylist
import com.squareup.picasso.Picasso

class CompanyListRecAdapter (var cxt:Context): RecyclerView.Adapter<CompanyListRecAdapter.mysubjectlistholder>()
{
    var mysubjectlist: ArrayList<companylist> = ArrayList<companylist>()
    /**
     * Assigned only in the secondary constructors, and onCreateViewHolder reads it, so the adapter
     * has to be built through one of them.
     */
    lateinit var inflater: LayoutInflater
    /**
     * Stays null with the two-argument constructor, so row taps then do nothing.
     */
    var fment:Fragment?=null
    constructor(context: Context,companies: ArrayList<companylist>):this(context)
    {
       mysubjectlist=companies
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
    constructor(context: Context,companies: ArrayList<companylist>,fment:Fragment):this(context)
    {
       mysubjectlist=companies
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
       this.fment=fment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyListRecAdapter.mysubjectlistholder {
        var view: View? = null
        view = inflater.inflate(R.layout.comapny_list_row_item, parent, false)
        return mysubjectlistholder(view)
    }

    override fun getItemCount(): Int {
        return mysubjectlist.size
    }

    override fun onBindViewHolder(holder: CompanyListRecAdapter.mysubjectlistholder, position: Int) {
        holder.lblcategoryname!!.setText(mysubjectlist.get(position).CompanyName)

        // Any exception from building the image request is swallowed, so the name still shows and
        // binding goes on. The gallery placeholder shows until the logo loads.
        try {

            Picasso.get().load(Comman.nav.imagebaseurl+mysubjectlist.get(position).CompanyImage)
                .placeholder(R.drawable.ic_image_gallery).into(holder.imgcategory)
        } catch (e: Exception) {

        }

        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(fment is DashboardFragment)
                {
                    // CompanyId is converted with toInt() and passed with the "company" tag and
                    // the name to ItemListFragment.newInstance. navfrag then gets the fragment's
                    // activity.
                    var companyid:Int=mysubjectlist.get(position).CompanyId.toInt()
                    Comman.nav.navfrag(ItemListFragment.newInstance("company",companyid,mysubjectlist.get(position).CompanyName),fment!!.activity!!)

                }
            }
        })

    }

    class mysubjectlistholder(rowview:View):RecyclerView.ViewHolder(rowview)
    {
        var imgcategory: ImageView? = rowview.findViewById<ImageView>(R.id.imgcmplogo)
        var lblcategoryname: TextView? = rowview.findViewById<TextView>(R.id.lblcompanyname)
    }
}
