/*
 * Shows category rows in a RecyclerView, each with its name and an image loaded by Picasso from
 * Comman.nav.baseUrl plus the category's image path. Only the secondary constructors fill the list
 * and set up the inflater, and onCreateViewHolder needs that inflater. Tapping a row opens an
 * ItemListFragment for that category, but only when the adapter was given a DashboardFragment.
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
import com.zenvino.myorder.categorylist
import com.squareup.picasso.Picasso

class CategoryListRecAdapter(var cxt: Context) : RecyclerView.Adapter<CategoryListRecAdapter.mysubjectlistholder>() {
    var mysubjectlist: ArrayList<categorylist> = ArrayList()
    lateinit var inflater: LayoutInflater
    var fment: Fragment? = null

    /**
     * Finds the two row views once per inflated row, so each later bind reuses them.
     */
    class mysubjectlistholder(rowview: View): RecyclerView.ViewHolder(rowview) {
        var lblcategoryname: TextView? = null
        var imgcategory: ImageView? = null
        init {
            imgcategory = rowview.findViewById(R.id.imgcategory)
            lblcategoryname = rowview.findViewById(R.id.lblcategoryname)
        }
    }
    constructor(context: Context, categories: ArrayList<categorylist>) : this(context) {
        mysubjectlist = categories
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    /**
     * Same as the two-argument form, but keeps the fragment that the click handler checks and
     * navigates from.
     */
    constructor(context: Context, categories: ArrayList<categorylist>, fment: Fragment) : this(context) {
        mysubjectlist = categories
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.fment =fment;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): mysubjectlistholder {
        // Passing parent with attachToRoot false applies the row's layout params without adding
        // the row to the list.
        var view = inflater.inflate(R.layout.category_list_row_item, parent, false)
        return mysubjectlistholder(view)
    }
    override fun getItemCount(): Int {
        return mysubjectlist.size
    }

    override fun onBindViewHolder(holder: mysubjectlistholder, position: Int) {
        holder.lblcategoryname!!.setText(mysubjectlist.get(position).CategoryName)
        // The placeholder drawable is shown until the image arrives.
        Picasso.get().load(Comman.nav.baseUrl+mysubjectlist.get(position).CategoryImage).placeholder(R.drawable.ic_image_gallery).into(holder.imgcategory)
        holder.itemView.setOnClickListener {
            // With no fragment, or any fragment other than DashboardFragment, a tap does nothing.
            if(fment is DashboardFragment) {
                // Sends the fixed type "category", the id converted with toInt(), and the name for
                // the row's position.
                var drfragment: Fragment = ItemListFragment.newInstance("category",mysubjectlist.get(position).CategoryId.toInt(),mysubjectlist.get(position).CategoryName)
                Comman.nav.navfrag(drfragment,fment!!.activity!!)
            }
        }
    }

}
