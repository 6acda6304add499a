/*
 * Shows each group as a RecyclerView row with its name and an image loaded by Picasso, and opens
 * that group's item list when a row is tapped. Use one of the secondary constructors: they set the
 * list and the inflater. With the primary constructor alone, the lateinit inflater stays unset and
 * onCreateViewHolder throws. Row taps navigate only when the adapter was given a
 * DashboardFragment.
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
import com.zenvino.myorder.grouplist
import com.squareup.picasso.Picasso

class GroupListRecAdapter(var cxt: Context) : RecyclerView.Adapter<GroupListRecAdapter.mysubjectlistholder>()
{



    var mysubjectlist=ArrayList<grouplist>()
    lateinit var inflater:LayoutInflater
    var fment:Fragment?=null

    /**
     * Sets the list and the inflater but leaves fment null, so rows built through this constructor
     * display but ignore taps.
     */
    constructor(context: Context, groups:ArrayList<grouplist>):this(context)
    {
        this.mysubjectlist=groups
        inflater= cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Also stores the hosting fragment. The click handler checks its type and takes its activity
     * for navigation.
     */
    constructor(context: Context, groups:ArrayList<grouplist>,fment: Fragment):this(context)
    {
        this.mysubjectlist=groups
        inflater= cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.fment=fment
    }


    class mysubjectlistholder(rowview: View):RecyclerView.ViewHolder(rowview)
    {


            var imgcategory:ImageView?=rowview.findViewById<ImageView>(R.id.imgcategory)
            var lblcategoryname:TextView?=rowview.findViewById<TextView>(R.id.lblcategoryname)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): mysubjectlistholder
    {
        val view: View = inflater.inflate(R.layout.category_list_row_item, parent, false)
        return mysubjectlistholder(view)

    }
    override fun getItemCount(): Int {
        return mysubjectlist.size
    }

    override fun onBindViewHolder(holder:mysubjectlistholder, position: Int)
    {
        holder.lblcategoryname!!.text=mysubjectlist[position].GroupName
        // The image URL is Comman.nav.imagebaseurl with the item's Image appended directly, adding
        // no separator. The gallery placeholder shows until loading finishes.
        Picasso.get().load(Comman.nav.imagebaseurl+mysubjectlist[position].Image).placeholder(R.drawable.ic_image_gallery).into(holder.imgcategory)
        holder.itemView.setOnClickListener {

            // Any other host, or a null fment, makes the tap do nothing.
            if(fment is DashboardFragment)
            {
                val grpid=mysubjectlist[position].GroupId.toInt()
                // The key "group", the numeric group id and the group name go to
                // ItemListFragment.newInstance. Comman.nav.navfrag then shows the result in the
                // host fragment's activity.
                val itemListFragment= ItemListFragment.newInstance("group",grpid,mysubjectlist[position].GroupName )
                Comman.nav.navfrag(itemListFragment,fment!!.activity!!)

            }
        }

    }
}
