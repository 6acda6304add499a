/*
 * Reuses the upload layout as a two-card menu. Three of its cards are hidden, and the remaining
 * group and company cards open ViewAllGroupFragment and ViewAllCompanyFragment through
 * Comman.nav.navfrag with the host activity.
 */
package com.zenvino.myorder.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.zenvino.myorder.Comman
import com.zenvino.myorder.R

class UpdateProductFragment : Fragment() {

    lateinit var crduploadgroup: CardView
    lateinit var crduploadcompany: CardView

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.uploadfragment, container, false)

        // The layout must contain these three ids, since a missing view would make setting its
        // visibility throw.
        view.findViewById<CardView>(R.id.crddesktoptype).visibility = View.GONE
        view.findViewById<CardView>(R.id.crduploadadvertise).visibility = View.GONE
        view.findViewById<CardView>(R.id.crduploadproduct).visibility = View.GONE
        crduploadgroup=view.findViewById(R.id.crduploadgroup)
        crduploadcompany=view.findViewById(R.id.crduploadcompany)

        // Each tap builds a fresh fragment, and activity!! throws if the fragment has been
        // detached by then.
        crduploadgroup.setOnClickListener {
            val frag = ViewAllGroupFragment()
            Comman.nav.navfrag(frag, activity!!)
        }
        crduploadcompany.setOnClickListener {
            val frag = ViewAllCompanyFragment()
            Comman.nav.navfrag(frag, activity!!)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title="Login"
    }
}
