package com.zenvino.myorder.Fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R

/**
 * Launch screen: shows the app name for two seconds, then opens LoginFragment, which logs in
 * again from saved preferences. The wait restarts if the screen is paused and resumed.
 */
class SplashScreen : Fragment() {
    /**
     * Created on the main thread, so gotologin runs there.
     */
    var handler = Handler()
    var gotologin = Runnable { (activity as MainActivity).displayFragment(LoginFragment()) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.splashscreen, container, false)
        v.findViewById<View>(R.id.txtsplashname).startAnimation(Comman.nav.animBounce(context!!))
        return v
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(gotologin, 2000)
    }

    override fun onPause() {
        super.onPause()
        // Without this, a pause within the two seconds would still run gotologin, and its cast
        // throws once activity is null.
        handler.removeCallbacks(gotologin)
    }
}
