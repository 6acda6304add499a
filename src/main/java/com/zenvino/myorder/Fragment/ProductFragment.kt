/*
 * Builds a menu of cards where each card opens another fragment through Comman.nav.navfrag, using
 * the host activity. The company card shows only when MainActivity.desktoptype is not 5. The
 * shared flag Comman.nav.isupdateproduct is cleared each time the view is built and set only by
 * the update-product card, so the next screen can tell which path opened it.
 */
package com.zenvino.myorder.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R

class ProductFragment : Fragment() {

    /**
     * These lateinit fields are assigned in onCreateView, so reading one before the view is built
     * throws.
     */
    lateinit var crduploadadvertise:CardView
    lateinit var crduploadgroup:CardView
    lateinit var crduploadcompany:CardView
    lateinit var crddesktopview:CardView
    lateinit var crdsetsocialmedia:CardView
    lateinit var crdupdateproduct:CardView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var parentview = inflater.inflate(R.layout.uploadfragment,container,false)

        crduploadadvertise = parentview.findViewById(R.id.crduploadadvertise)
        crduploadgroup = parentview.findViewById(R.id.crduploadgroup)
        crduploadcompany = parentview.findViewById(R.id.crduploadcompany)
        // This field is bound to the view id crddesktoptype, which is not named like the field.
        crddesktopview = parentview.findViewById(R.id.crddesktoptype)
        crdsetsocialmedia = parentview.findViewById(R.id.crdsetsocialmedia)
        // Clearing here stops a true value from an earlier update-product visit carrying into
        // other menu paths.
        Comman.nav.isupdateproduct = false
        crdupdateproduct = parentview.findViewById(R.id.crduploadproduct)
        // Company upload is not offered for desktop type 5
        if (MainActivity.desktoptype == 5){
            crduploadcompany.visibility = View.GONE
        }else{
            // The card is set visible in code, so the result does not rest on the layout's
            // default.
            crduploadcompany.visibility = View.VISIBLE
        }

        crduploadadvertise.setOnClickListener(View.OnClickListener {
            // This throws if the fragment is no longer attached to an activity when tapped.
            Comman.nav.navfrag(UploadAdvertisement(),activity!!)
        })

        crdsetsocialmedia.setOnClickListener(View.OnClickListener {
            Comman.nav.navfrag(SetSocialMediaFragment(),activity!!)
        })

        crddesktopview.setOnClickListener(View.OnClickListener {

            Comman.nav.navfrag(DeshboardViewChangeFragment(),activity!!)
        })
        crduploadgroup.setOnClickListener(View.OnClickListener {
            Comman.nav.navfrag(ViewAllGroupFragment(),activity!!)
        })

        crduploadcompany.setOnClickListener(View.OnClickListener {
            Comman.nav.navfrag(ViewAllCompanyFragment(),activity!!)

        })
        crdupdateproduct.setOnClickListener(View.OnClickListener {
            // The flag is set before the fragment is created, so it is already true when the new
            // screen reads it.
            Comman.nav.isupdateproduct = true
            Comman.nav.navfrag(UpdateProductFragment(),activity!!)
        })
        return parentview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity!!.setTitle("Login")

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
