/*
 * Shows the registration-failure screen, whose one button leaves it and shows LoginFragment, and
 * sets the activity title once the view exists.
 */
package com.zenvino.myorder.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.zenvino.myorder.Comman
import com.zenvino.myorder.R

class RegisterfailFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v = inflater.inflate(R.layout.register_fail, container, false)
        v.findViewById<Button>(R.id.btngotoregister).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // The back press goes to the host activity first, then LoginFragment is passed to
                // Comman.nav.navfrag; both go through activity!!, so the fragment must still be
                // attached when tapped.
                this@RegisterfailFragment.activity!!.onBackPressed()
                Comman.nav.navfrag(LoginFragment(),this@RegisterfailFragment.activity!!)
            }
        })
        return v
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle("Register Fail");
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
