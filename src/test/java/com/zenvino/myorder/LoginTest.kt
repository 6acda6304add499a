/*
 * Tests logging in, registration, logging out and the dashboard through the real screens, reading
 * the app's shared preferences and the ShopServer's store. relaunch builds a fresh activity after
 * clearing the in-memory credentials, so only what was saved in preferences can carry a login
 * across. awaitReply and leave let a test replace the screen while a login or registration request
 * is in flight, and then run its callback. Registration tests undo any users and parties they add
 * to the shared server.
 */
package com.zenvino.myorder

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.ItemListAdapter
import com.zenvino.myorder.Fragment.LoginFragment
import com.zenvino.myorder.Fragment.MenuFragment
import com.zenvino.myorder.Fragment.RegisterFragment
import com.zenvino.myorder.Fragment.RegisterSuccessfulFragment
import com.zenvino.myorder.Fragment.RegisterfailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/** Log in, register, log out, dashboard. */
class LoginTest : AppTest() {
    /**
     * Opens the preferences file named by SharedKeys, the one the app saves its login state in.
     */
    private fun prefs() = activity.getSharedPreferences(Comman.nav.SharedKeys, Context.MODE_PRIVATE)

    /** A new start of the app, as after the process was ended (the in-memory login is gone). */
    private fun relaunch() {
        // Clears only the in-memory login. Preferences survive, as they would across a process
        // restart.
        Comman.nav.cmob = ""; Comman.nav.cpass = ""; Comman.nav.usertype = ""
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun click(id: Int) = screen!!.view!!.findViewById<View>(id).performClick()

    @Test
    fun typedCredentialsLogEachUserTypeIn() {
        for ((mob, pass, type) in listOf(Triple("9000000003", "cust123", "Customer"),
                Triple("9000000001", "admin123", "Admin"), Triple("9000000002", "sales123", "SalesMan"))) {
            // Clears saved preferences each round, so every user type logs in by typing and not
            // from the previous round's login.
            prefs().edit().clear().commit()
            relaunch()
            login(mob, pass)
            assertEquals(type, Comman.nav.usertype)
            assertEquals(mob, prefs().getString("username", ""))
        }
    }

    @Test
    fun savedCredentialsLogInAgainAtStart() {
        login("9000000004", "cust456")
        relaunch()
        // No credentials are typed here, so reaching the dashboard shows that the saved
        // preferences logged in again.
        waitForScreen<DashboardFragment>()
        assertEquals("Customer", Comman.nav.usertype)
        assertEquals("2", Comman.nav.userid)
    }

    @Test
    fun wrongPasswordOrBadFieldsAreRefused() {
        typeLogin("9000000003", "wrong")
        waitFor("refusal toast") { ShadowToast.getTextOfLatestToast() == "Invalid user or password" }
        assertTrue(screen is LoginFragment)
        assertFalse(prefs().getBoolean("islogin", false))
        for ((mob, pass, msg) in listOf(Triple("", "x", "Mobile Number Not be Blank"),
                Triple("12345", "x", "Enter Proper Mobile Number"), Triple("9000000003", "", "Password Not be Blank"))) {
            val login = typeLogin(mob, pass)
            // Both "" and "12345" are shorter than 10 characters, so their errors are on the
            // mobile field. The blank password is reported on the password field.
            val field = if (mob.length < 10) login.txtusername else login.txtpassword
            assertEquals(msg, field.error.toString())
            // Clears the error so the next round does not read a stale message.
            field.error = null
        }
        assertTrue(screen is LoginFragment)
    }

    /** Runs the main thread until the pending reply's callback is posted, then runs it. */
    private fun awaitReply() {
        val looper = shadowOf(Looper.getMainLooper())
        // The first idle runs what is queued. The loop then sleeps until a network thread posts a
        // callback, or five seconds pass, and the second idle runs it.
        looper.idle()
        val end = System.currentTimeMillis() + 5000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        looper.idle()
    }

    /**
     * Swaps in an empty fragment and commits at once, so the login screen is gone before its reply
     * arrives.
     */
    private fun leave() = activity.supportFragmentManager.beginTransaction().replace(R.id.container, Fragment()).commitNow()

    @Test
    fun repliesAfterLeavingLoginOrRegisterAreDropped() {
        typeLogin("9000000003", "cust123")
        // The first reply is a successful login that comes after the screen was left.
        leave(); awaitReply()
        // The socket is closed as soon as its port is read, so nothing listens there and the next
        // call fails.
        Comman.nav.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/api/"
        activity.displayFragment(LoginFragment())
        typeLogin("9000000003", "cust123")
        leave(); awaitReply()
        activity.displayFragment(LoginFragment())
        waitForScreen<LoginFragment>()
        click(R.id.btnregisternow)
        val reg = waitForScreen<RegisterFragment>()
        reg.edtcmpname.setText("T2 Stores"); reg.edtusername.setText("Tom"); reg.edtmob.setText("8111111111")
        ServerSocket(0).use { hold -> // takes the request and fails it only when closed
            Comman.nav.baseUrl = "http://127.0.0.1:${hold.localPort}/api/"
            click(R.id.btnregister)
            activity.onBackPressed()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Back from registration lands on the login screen while the request is still held
            // open.
            assertTrue(screen is LoginFragment)
        }
        // The `use` block has closed the socket, so this runs the failure callback of the
        // registration that was left.
        awaitReply()
    }

    @Test
    fun newCustomerRegistersThenLogsIn() {
        // Builds a 10-digit mobile starting with 8: a remainder of 4567 pads to "111114567",
        // giving "8111114567". This keeps clear of numbers already in the store.
        val mob = "8" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '1')
        val s = server.store
        val users = s.users.size(); val parties = s.parties.size()
        try {
            waitForScreen<LoginFragment>()
            click(R.id.btnregisternow)
            val reg = waitForScreen<RegisterFragment>()
            reg.edtcmpname.setText("T1 Stores"); reg.edtusername.setText("Tina"); reg.edtcity.setText("Surat")
            reg.edtmob.setText(mob)
            click(R.id.btnregister)
            waitForScreen<RegisterSuccessfulFragment>()
            click(R.id.btngotologin)
            // Logs in with the mobile as the password as well.
            login(mob, mob)
            assertEquals("Customer", Comman.nav.usertype)
        } finally { // the new customer leaves the shared server as it was
            // Removes entries past the recorded sizes, holding the store's lock that the server
            // also holds while it answers.
            synchronized(s) { while (s.users.size() > users) s.users.remove(users); while (s.parties.size() > parties) s.parties.remove(parties) }
        }
    }

    @Test
    fun registrationIsRefusedForBadFieldsOrKnownMobile() {
        waitForScreen<LoginFragment>()
        click(R.id.btnregisternow)
        val reg = waitForScreen<RegisterFragment>()
        val users = server.store.users.size()
        // Each tap reports one field at a time: user name, then mobile, then company name.
        click(R.id.btnregister)
        assertEquals("User Name Not be Blank", reg.edtusername.error.toString())
        reg.edtusername.setText("Anil"); reg.edtmob.setText("0123456789")
        click(R.id.btnregister)
        assertEquals("Enter Proper Mobile Number", reg.edtmob.error.toString())
        // A well-formed mobile that the store already holds.
        reg.edtmob.setText("9000000003")
        click(R.id.btnregister)
        assertEquals("Company Name Not be Blank", reg.edtcmpname.error.toString())
        reg.edtcmpname.setText("Patel Mart")
        click(R.id.btnregister)
        waitForScreen<RegisterfailFragment>()
        // The refused registration added no user.
        assertEquals(users, server.store.users.size())
    }

    @Test
    fun logoutFromMenuClearsPreferences() {
        login("9000000003", "cust123")
        click(R.id.btnmenu)
        waitForScreen<MenuFragment>()
        click(R.id.btnlogout)
        val login = waitForScreen<LoginFragment>()
        // Logging out empties every preference, not only the login flag.
        assertTrue(prefs().all.isEmpty())
        assertFalse(Comman.nav.islogin)
        assertEquals("", login.view!!.findViewById<EditText>(R.id.edtusername).text.toString())
    }

    @Test
    fun dashboardShowsServerDataAndCartCount() {
        val dash = login("9000000003", "cust123")
        waitFor("dashboard sections") {
            dash.vpadvertise.adapter != null && dash.rcvcategory.adapter != null && dash.rcvcompany.adapter != null &&
                dash.rcvgroup.adapter != null && dash.grdhotitems.adapter != null
        }
        val s = server.store
        assertEquals(s.ads.size, dash.vpadvertise.adapter!!.count)
        assertEquals(s.categories.size(), dash.rcvcategory.adapter!!.itemCount)
        assertEquals(s.companies.map { it.asJsonObject["CompanyName"].asString },
            DashboardFragment.arrcmplist.map { it.CompanyName })
        assertEquals(s.groups.map { it.asJsonObject["GroupName"].asString },
            DashboardFragment.arrgrouplist.map { it.GroupName })
        assertEquals(s.groups.size(), dash.rcvgroup.adapter!!.itemCount)
        val hot = dash.grdhotitems.adapter as ItemListAdapter
        // Checks the hot items in this order.
        assertEquals(listOf("Amul Butter 500g", "Amul Kool Milk", "Tata Salt 1kg"), hot.mysubjectlist.map { it.item_name })
        assertEquals("0", dash.txtcart.text.toString())
        waitFor("hot item rows") { dash.grdhotitems.childCount > 0 }
        dash.grdhotitems.getChildAt(0).findViewById<View>(R.id.btnadd).performClick()
        assertEquals("1", dash.txtcart.text.toString())
        click(R.id.btnmenu)
        waitForScreen<MenuFragment>()
        click(R.id.crdhome)
        // Going home from the menu builds a new DashboardFragment, so the count carried over comes
        // from the shared cart list and not from the old view.
        waitFor("dashboard again") { screen is DashboardFragment && screen !== dash && screen!!.view != null }
        assertEquals("1", (screen as DashboardFragment).txtcart.text.toString())
    }
}
