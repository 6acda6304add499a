/*
 * Holds process-wide mutable state in the companion object `nav`, plus small UI helpers. That
 * state covers login credentials, the selected party, company details, screen flags and server
 * URLs. Screens write these fields and later screens read them, so their values depend on the
 * order in which screens run. `lblitemheadtitle` and `loginresult` must be assigned before they
 * are first read. The helpers show a long Snackbar, swap fragments in `R.id.container` with
 * back-stack support, and load animation resources.
 */
package com.zenvino.myorder

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

/**
 * The class has no instance members, so everything is reached as `Comman.x` and lives in static
 * state that starts again from these defaults whenever the process restarts.
 */
class Comman {
    companion object nav {
        /**
         * Reading this before some caller assigns it throws
         * `UninitializedPropertyAccessException`, because `lateinit` adds no null fallback.
         */
        lateinit var lblitemheadtitle: TextView
        var cmob: String = ""
        var cpass: String = ""
        var partyname: String = ""
        var isimageupload: Boolean = false
        var isallproduct: Boolean = false
        var isfromcart: Boolean = false
        var isupdateproduct: Boolean = false
        /**
         * A single shared list instance, so callers that add items without clearing it first keep
         * entries from earlier loads.
         */
        var socialmedialist = ArrayList<SocialMediaList>()
        var online_connection: String = ""
        /**
         * Same `lateinit` rule as above: it must be set before any read.
         */
        lateinit var loginresult: loginresult
        var strccomapnyname: String = ""
        var strclegalname: String = ""
        var strcaddress1: String = ""
        var strcaddress2: String = ""
        var strccity: String = ""
        var strcimport: String = ""
        var strcstatecode: String = ""
        var strcstatename: String = ""
        var strcmobilenumber: String = ""
        var strcpro_desc: String = ""
        var strcbank_name: String = ""
        var strcbank_ifsc: String = ""
        var strcgstin: String = ""
        var strauthority = "com.zenvino.classic.MyFileProvider"
        var partystateid: Int = 0
        var cmpstateid: Int = 0
        var strheadtitle = ""
        var terms_conditions = ""
        var fromdate = ""
        var todate = ""
        var billcltype = ""
        var partyid: String = ""
        var partmobileno: String = ""
        var partytype: String = ""
        var userid: String = ""
        var usertype: String = ""
        /**
         * The only flag here that starts as true.
         */
        var isinfo: Boolean = true

        var SharedKeys = "myorderkey"

        var SharedFirstkey = "firstmyexamkey"

        var islogin: Boolean = false

        var baseUrl = "https://api.shopserver.example/"
        var imagebaseurl = "https://cdn.shopserver.example/classicordersystem/images/"
        var AdvertisementUri = "https://cdn.shopserver.example/"

        /**
         * Snackbar walks up from `v` to find a parent to attach to, so `v` must already be in a
         * window's view hierarchy.
         */
        fun setalertSnackbar(v: View, msg: String) {
            val snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG)
            snackbar.show()

        }

        /**
         * `replace` drops whatever fragments sit in `R.id.container`. `addToBackStack(null)` lets
         * Back undo the swap. `commit` runs asynchronously and throws `IllegalStateException` if
         * the activity has already saved its state.
         */
        fun navfrag(fragment: Fragment, activity: FragmentActivity) {

            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.container, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            fragmentTransaction.commit()

        }

        /**
         * Each call inflates a new `Animation` from resources, so callers get separate instances
         * rather than a shared one.
         */
        fun animDown(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.down)

        }

        fun animLeft(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.left)

        }

        fun animBounce(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.bounce)

        }

        fun animZoomin(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.zoomin)

        }

        fun animfastZoomin(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.fastzoomin)

        }

        fun animWave(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.wave)

        }

        fun animPushLeft(ctx: Context): Animation {
            return AnimationUtils.loadAnimation(ctx, R.anim.push_left_in)

        }
    }

}
