/*
 * Shows groups as rows with a name and a Picasso-loaded image, and narrows the rows by a search
 * string. The full list stays in mysubjectlist while filterlist holds the shown rows; getCount,
 * getItem and getView all read filterlist, and filter replaces it and calls notifyDataSetChanged.
 * Tapping a row navigates through nav.navfrag using activity, which only the three-argument
 * constructor sets.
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

import com.zenvino.myorder.Comman.nav
import com.zenvino.myorder.R
import com.zenvino.myorder.grouplist
import com.squareup.picasso.Picasso

import java.util.Locale

class ViewAllGroupListAdapter : BaseAdapter {

    /**
     * Delegates to the one-argument constructor for cxt; both lists then start as the same groups
     * instance, so every row is shown until filter runs.
     */
    constructor(
        context: Context,
        groups: ArrayList<grouplist>, act: FragmentActivity
    ): this(context) {
        this.activity = act
        this.mysubjectlist = groups
        this.filterlist = groups
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    var cxt: Context
    lateinit var inflater: LayoutInflater
    var mysubjectlist: ArrayList<grouplist> = ArrayList()
    var filterlist: ArrayList<grouplist> = ArrayList()
    var activity: FragmentActivity? = null

    /**
     * Leaves inflater uninitialized and activity null, so getView and row clicks depend on the
     * three-argument constructor.
     */
    constructor(context: Context) {
        cxt = context
    }


    override fun getView(position: Int, contentview: View?, parent: ViewGroup?): View {
        var convertView: View? = contentview
        var holder = Holder()
        convertView = inflater.inflate(R.layout.vallcategory_list_row_item, null)
        holder.lblcategoryname = (convertView.findViewById(R.id.lblvacategoryname)) as TextView?
        holder.imgcategory = (convertView.findViewById(R.id.imgvacategory)) as ImageView?
        val name = filterlist[position].GroupName

        val url = nav.imagebaseurl + filterlist[position].Image

        // Image loading errors are ignored, so the row still gets its name set below.
        try {
            Picasso.get().load(url).placeholder(R.drawable.ic_image_gallery)
                .into(holder.imgcategory)
        } catch (e: Exception) {

        }


        holder.lblcategoryname!!.text = "" + name


        convertView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens UpdateItem for this group only while an image upload is flagged and no
                // product update is in progress; otherwise opens the group's item list.
                if (nav.isimageupload && !nav.isupdateproduct) {
                    nav.navfrag(
                        UpdateItem.newInstance(
                            url,
                            filterlist[position].GroupName, filterlist[position].GroupId, "group"
                        ),
                        activity!!
                    )
                } else {
                    // GroupId is held as a string; a non-numeric value makes parseInt throw here.
                    var groupid = Integer.parseInt(filterlist[position].GroupId)
                    val fragment =
                        ItemListFragment.newInstance("group", groupid, filterlist[position].GroupName)
                    nav.navfrag(
                        fragment, activity!!
                    )
                }
            }
        })
        return convertView
    }

    class Holder {
        var lblcategoryname: TextView? = null
        var imgcategory: ImageView? = null
    }


    override fun getItem(position: Int): Any {
        return filterlist[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return super.getDropDownView(position, convertView, parent)
    }

    override fun getCount(): Int {
        return filterlist.size
    }

    /**
     * Empty text restores the full list; otherwise keeps rows whose GroupName contains the text
     * ignoring case in the default locale, e.g. "dri" keeps "Soft Drinks".
     */
    fun filter(charText: String) {
        if (charText.isEmpty()) {
            filterlist = mysubjectlist
        } else {
            var rsearchlist = ArrayList<grouplist>()
            for (row in mysubjectlist) {
                if (row.GroupName.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault()))) {
                    rsearchlist.add(row)

                }
            }
            filterlist = rsearchlist

        }
        notifyDataSetChanged()
    }

    /**
     * Ids are positions in filterlist, so a row's id changes after filtering.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
