/*
 * Builds the side menu screen: it inflates the layout, fills in the user's mobile number and name
 * from the shared nav state, animates the cards, and wires each card to a screen change or a
 * system intent. The login flag and user type held in nav decide whether the logout and product
 * cards appear. Logout wipes the stored preferences and the nav session fields. The social media
 * buttons read the first entry of nav.socialmedialist; when that list is empty, building the view
 * queues a fetch through GetSocialMedia and the button row stays hidden.
 */
package com.zenvino.myorder.Fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.Comman.nav
import com.zenvino.myorder.R

class MenuFragment : Fragment() {

    var strmed = "English"
    var strstd = "11th"
    var strclassid = "1"
    var strmedid = "1"

    var strshareapp: String = ""
    lateinit var sharedkeys: SharedPreferences

    lateinit var hscviewsocialmedia: HorizontalScrollView

    lateinit var btnshfacebook: ImageButton
    lateinit var btnshinsta: ImageButton
    lateinit var btnshweb: ImageButton
    lateinit var btnshwhtapp: ImageButton
    lateinit var btnshyoutube: ImageButton


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.menufragment, container, false)
        // Back on the menu the admin has left the product screens, so taps browse again.
        nav.isimageupload = false
        val txtversion = view.findViewById<TextView>(R.id.txtversion)

        hscviewsocialmedia = view.findViewById<View>(R.id.hscviewsocialmedia) as HorizontalScrollView
        btnshfacebook = view.findViewById<View>(R.id.btnshfacebook) as ImageButton
        btnshinsta = view.findViewById<View>(R.id.btnshinsta) as ImageButton
        btnshyoutube= view.findViewById<View>(R.id.btnshyoutube) as ImageButton
        btnshwhtapp = view.findViewById<View>(R.id.btnshwhatsapp) as ImageButton
        btnshweb= view.findViewById<View>(R.id.btnshweb) as ImageButton
        // Hidden by default; only the branch that finds a loaded list shows it again.
        hscviewsocialmedia.visibility=View.GONE


        val txtUserName = view.findViewById<TextView>(R.id.txtmenuusername)
        val txtuserMob = view.findViewById<TextView>(R.id.txtmenuusermob)

        txtversion.text=""+DashboardFragment.currentversion

        var shareapp = view.findViewById<CardView>(R.id.crdappshare)
         var contactus = view.findViewById<CardView>(R.id.crdcontactus)
          var btnlogout = view.findViewById<CardView>(R.id.btnlogout)
        val crdhome = view.findViewById<CardView>(R.id.crdhome)
        var crdproduct = view.findViewById<CardView>(R.id.crdmnproduct)
        var crdorder = view.findViewById<CardView>(R.id.crdmnorder)
        var ibbtnback = view.findViewById<ImageButton>(R.id.btnback)
        var crdshopping = view.findViewById<CardView>(R.id.crdshopping)
// The number shows only when it is non-empty and nav.islogin is true. For example, a stored number
// with islogin false still shows "Guest".
if (nav.cmob.isNullOrEmpty())
{
    txtuserMob.text="Guest"
}
else if(nav.islogin)
{
    txtuserMob.text = "" + nav.cmob
}
else
{
    txtuserMob.text="Guest"
}
// With no name in the login result, the whole name line is removed from the layout instead of
// being shown blank.
if (nav.loginresult.Name.isNullOrEmpty())
{
    txtUserName.visibility=View.GONE
}
else
{
    txtUserName.visibility=View.VISIBLE
    txtUserName.text = ""+ nav.loginresult.Name
}

        // context!! throws if the fragment is not attached. The entry animations replay every time
        // the view is rebuilt.
        crdhome.startAnimation(nav.animPushLeft(context!!))
        crdproduct.startAnimation(nav.animDown(context!!))
        crdshopping.startAnimation(nav.animDown(context!!))
        crdorder.startAnimation(nav.animDown(context!!))
         shareapp.startAnimation(nav.animDown(context!!))
         contactus.startAnimation(nav.animDown(context!!))
        btnshwhtapp.startAnimation(nav.animLeft(context!!))
        btnshinsta.startAnimation(nav.animLeft(context!!))
        btnshyoutube.startAnimation(nav.animLeft(context!!))
        btnshfacebook.startAnimation(nav.animLeft(context!!))
        btnshweb.startAnimation(nav.animLeft(context!!))

        // Each tap builds a fresh fragment instance and hands it to nav.navfrag.
        crdhome.setOnClickListener {nav.navfrag(DashboardFragment(), activity!!) }


        crdorder.setOnClickListener {nav.navfrag(OrderFragment(), activity!!) }

        crdshopping.setOnClickListener {nav.navfrag(ShoppingFragment(), activity!!) }

        // Sends a plain-text intent with the app name as the subject.
        shareapp.setOnClickListener {
            val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name))
             // strshareapp holds the share link of the loaded social media list.
             var msshareText="" +strshareapp
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msshareText)
            sharingIntent.type = "text/plain"
            startActivity(sharingIntent)
        }

        contactus.setOnClickListener {
            val alert = AlertDialog.Builder(context!!)
            alert.setTitle("Contact")

            alert.setMessage("\nEmail : info@shop.example ")

            alert.setPositiveButton("Call Us") { dialog, which ->
                var strcallno="5550100199"
                // ACTION_CALL dials straight away, without the dialer's confirm step, and needs
                // the call-phone permission, which is asked for first; once granted, a tap calls.
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:$strcallno")
                // The request goes through the activity with request code 1, so the grant result
                // is delivered to the activity, not to this fragment.
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CALL_PHONE), 1)
                else
                    context!!.startActivity(intent)
            }
            alert.setNegativeButton("Cancel") { dialog, which ->

            }

            alert.show()
        }

        if (nav.islogin) {
            crdhome.visibility = View.VISIBLE
            // The match is exact and case-sensitive, so only the user type "Admin" gets the
            // product card.
            if(nav.usertype=="Admin")
           {
               crdproduct.visibility=View.VISIBLE
                // The listener is attached only in the admin branch. isimageupload is set before
                // navigating, the opposite of the reset at the top of this method.
                crdproduct.setOnClickListener {
                    nav.isimageupload=true
                    nav.navfrag(ProductFragment(), activity!!)
                }
            }
            else
            {
                crdproduct.visibility=View.GONE
            }


btnlogout.visibility = View.VISIBLE
btnlogout.startAnimation(nav.animDown(context!!))
btnlogout.setOnClickListener {
    val sharedpref: SharedPreferences =
        activity!!.getSharedPreferences(nav.SharedKeys, Context.MODE_PRIVATE)
    val sharedPreferencedit = sharedpref.edit()
    sharedPreferencedit.clear()
    sharedPreferencedit.apply()
    // The in-memory session fields are reset before navigating away, because clearing the
    // preferences does not touch them.
    nav.cmob = ""
    nav.usertype = ""
    nav.userid = ""
    nav.cpass = ""

    nav.islogin = false
    nav.partyid="";

    nav.navfrag(LoginFragment(), activity!!)


}
} else {
// Guests get no logout card, while home stays visible in both branches.
btnlogout.visibility = View.GONE

crdhome.visibility = View.VISIBLE

}
        btnshfacebook.setOnClickListener {
            // The Facebook button opens nothing and only shows a toast.
            Toast.makeText(getContext(), "Set Facebook ID", Toast.LENGTH_LONG).show()
        }
        btnshinsta.setOnClickListener {

            // The Instagram value from the first list entry is appended to a fixed invite URL
            // prefix.
            val intentbrow = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/invites/contact/" + nav.socialmedialist[0].instagram)
            )
            startActivity(intentbrow)
        }
        btnshwhtapp.setOnClickListener {
            // The WhatsApp value from the first entry becomes the phone query parameter of the
            // send URL.
            val whtappurl = "https://api.whatsapp.com/send?phone=" + nav.socialmedialist[0].whatsapp
            val intentbrow = Intent(Intent.ACTION_VIEW, Uri.parse(whtappurl))
            startActivity(intentbrow)
        }
        btnshyoutube.setOnClickListener {
            val intentbrow = Intent(
                Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/channel/" + nav.socialmedialist[0].youtube)
            )
            startActivity(intentbrow)
        }

        btnshweb.setOnClickListener {
            val intentbrow = Intent(
                Intent.ACTION_VIEW, Uri.parse("" + nav.socialmedialist[0].website)
            )
            startActivity(intentbrow)
        }
        // Social media links are only shown once the list has been loaded
        if (nav.socialmedialist.size <= 0) {
            // Only queues the request; this method returns the view with the social row still
            // hidden.
            GetSocialMedia()

        } else {
            // This copies the share link that the share card sends, so sharing picks up the loaded
            // value only when the list was present here.
            strshareapp = "" + nav.socialmedialist[0].shareapp
            hscviewsocialmedia.visibility = View.VISIBLE

        }

        return view
    }

    /**
     * Queues the request and returns at once. GetSocialMediaCallback receives this fragment, and
     * SocialMediaRetryListener reaches it again through that callback to call this method.
     */
    fun GetSocialMedia(){
        Apiobject.getApi().GetSocialMedia().enqueue(GetSocialMediaCallback(this))
    }
}
