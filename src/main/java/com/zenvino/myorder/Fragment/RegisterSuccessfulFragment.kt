/*
 * Confirmation screen shown after registering. Its one button first goes Back to pop this screen,
 * then opens LoginFragment through Comman.nav.navfrag. The title is set once the view exists.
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

class RegisterSuccessfulFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v = inflater.inflate(R.layout.register_successful, container, false)
        // Inside the anonymous listener, plain this is the listener, so the fragment is reached as
        // this@RegisterSuccessfulFragment. activity!! throws if the screen is no longer attached.
        v.findViewById<Button>(R.id.btngotologin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Going back first pops this screen, then the login screen is shown.
                this@RegisterSuccessfulFragment.activity!!.onBackPressed()
                Comman.nav.navfrag(LoginFragment(),this@RegisterSuccessfulFragment.activity!!)
            }
        })
        return v
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.setTitle("Register Successful");
    }
}
