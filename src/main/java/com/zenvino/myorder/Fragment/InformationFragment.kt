/*
 * Shows a list of CategroyItemResponse items as ViewPager pages linked to a TabLayout, with a
 * button that switches the screen between portrait and landscape. arritemlist has two sources: the
 * caller before the view exists, or onCreate when the system recreates the fragment.
 * onSaveInstanceState writes the list as JSON under "arrmovi" and onCreate parses it back, so the
 * pager survives the recreation that a rotation triggers. The rotation flag sits in the companion
 * object, so it keeps its value across recreated instances.
 */
package com.zenvino.myorder.Fragment

import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavia.favoritemovies.ItemPagerAdapter

class InformationFragment : Fragment() {
    lateinit var arritemlist:ArrayList<CategroyItemResponse>
    lateinit var sharedkeys: SharedPreferences

    lateinit var viewpinfo:ViewPager
    lateinit var tb:TabLayout
    lateinit var btnstart:Button
    lateinit var btnfinsh:Button
    /**
     * Page shown when the view is built. The default 0 is the first page; set it before
     * onCreateView to open elsewhere.
     */
    var pagindex=0
    companion object
    {
        // Shared by every instance. While it is false, the next tap on the rotate button requests
        // landscape.
        var isrotate = false

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title=""


    }






    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View?
    {
        // Inflate the layout for this fragment
        val view: View =inflater.inflate(R.layout.informationfrag, container, false)
        viewpinfo=view.findViewById<ViewPager>(R.id.viewpinfo)
        tb=view.findViewById<TabLayout>(R.id.tab_layout)
        // arritemlist must be assigned before the view is created, or this throws because the property
        // is lateinit.
        viewpinfo.adapter = ItemPagerAdapter(childFragmentManager, arritemlist)
        // Tabs take their titles from the pager adapter. The true argument rebuilds them whenever
        // the adapter's data changes.
        tb.setupWithViewPager(viewpinfo,true)
        // Set only after the adapter is attached, so the index refers to an existing page.
        viewpinfo.currentItem =pagindex
        tb.isSelected=true


    tb.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
        override fun onTabReselected(p0: TabLayout.Tab?) {

        }

        override fun onTabUnselected(p0: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {

            if(tab!=null)
            {
                tab.position
            }

        }

    })




        view.findViewById<ImageButton>(R.id.fabrotate).setOnClickListener {

            // Example: the first tap with isrotate false requests landscape and flips the flag to
            // true. The next tap requests portrait and flips it back.
            if (isrotate)
            {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


            } else {

                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE


            }

            isrotate=!isrotate
        }




        return view
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // A fragment the system recreates gets its items back from the saved state.
        if (savedInstanceState != null)
            // The TypeToken keeps the element type, so Gson builds CategroyItemResponse objects
            // rather than generic maps.
            arritemlist = Gson().fromJson(savedInstanceState.getString("arrmovi"), object : TypeToken<ArrayList<CategroyItemResponse>>() {}.type)
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Written under the same "arrmovi" key that onCreate reads back.
        outState.putString("arrmovi", Gson().toJson(arritemlist))
    }

}
