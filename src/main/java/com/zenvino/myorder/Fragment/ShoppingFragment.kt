/*
 * Shows a shopping menu with two cards, each opening a list screen. The company card builds a
 * ViewAllCompanyFragment and the group card a ViewAllGroupFragment, and both pass it with the host
 * activity to Comman.nav.navfrag.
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

class ShoppingFragment : Fragment() {

    lateinit var crdshcompwise: CardView
    lateinit var crdshgrpwise: CardView

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.shoppingfragment, container, false)

        crdshcompwise=view.findViewById(R.id.crdshcompwise)
        crdshgrpwise=view.findViewById(R.id.crdshgrpwise)

        // A new fragment instance is made on each tap, and activity!! throws if the fragment is no
        // longer attached when the card is tapped.
        crdshcompwise.setOnClickListener {
            val frag = ViewAllCompanyFragment()
            Comman.nav.navfrag(frag, activity!!)
        }
        crdshgrpwise.setOnClickListener {
            val frag = ViewAllGroupFragment()
            Comman.nav.navfrag(frag, activity!!)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title="Login"
    }
}
