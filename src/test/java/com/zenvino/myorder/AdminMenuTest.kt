/*
 * Robolectric tests that log in as an admin or a salesman and move through the menu by clicking
 * views on whichever screen is current. Each test checks both that screen and the test server's
 * store. Tests that change server.store, or the static state in Comman.nav and MainActivity, put
 * it back in finally, so later tests start from the same data. Changing Comman.nav.baseUrl
 * reroutes the very next request, because Apiobject builds the API on each call. pointApp is
 * called before requests are meant to succeed again.
 */
package com.zenvino.myorder

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.GridView
import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.ItemListFragment
import com.zenvino.myorder.Fragment.ShoppingFragment
import com.zenvino.myorder.Fragment.ViewAllCompanyFragment
import com.zenvino.myorder.Fragment.DeshboardViewChangeFragment
import com.zenvino.myorder.Fragment.MenuFragment
import com.zenvino.myorder.Fragment.ProductFragment
import com.zenvino.myorder.Fragment.SetSocialMediaFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/** The admin's social-media links and dashboard layout, and the menu that uses them. */
class AdminMenuTest : AppTest() {
    /**
     * Clicks a view of the current screen. An id missing from that view ends in a
     * NullPointerException rather than a quiet no-op.
     */
    private fun click(id: Int) = screen!!.view!!.findViewById<View>(id).performClick()

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as hidden. The visibility of parent
     * views is not checked.
     */
    private fun shown(id: Int) = screen!!.view!!.findViewById<View>(id).visibility == View.VISIBLE

    /** A new start of the app: the in-memory caches are gone, the saved login stays. */
    private fun relaunch() {
        // desktoptype goes back to 0 so that a 4 seen afterwards must have come from the new
        // login, not from the earlier run.
        Comman.nav.socialmedialist = ArrayList(); MainActivity.desktoptype = 0
        // setup() drives the new activity through create, start and resume, so its first screen is
        // built before this returns.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Waits for the dashboard first because the menu button is on the dashboard's layout.
     */
    private fun openMenu(): MenuFragment {
        waitForScreen<DashboardFragment>()
        click(R.id.btnmenu)
        return waitForScreen()
    }

    /**
     * Asserts that the product card is visible before tapping it, so a login without it fails here
     * rather than inside waitForScreen.
     */
    private fun openProductMenu(): ProductFragment {
        openMenu()
        assertTrue(shown(R.id.crdmnproduct))
        click(R.id.crdmnproduct)
        return waitForScreen()
    }

    /**
     * Takes the oldest started intent not yet read, so each call moves on to the next one.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Taps to send a request and goes Back while the server holds its reply, or while a silent
     * socket holds it when it is to fail; the reply then reaches the screen that is gone.
     */
    private fun leaveWhile(fail: Boolean, tap: () -> Unit) {
        // Port 0 lets the system choose a free port. With a backlog of 1 and no accept call, a
        // request sent here gets no reply while the socket is open.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            synchronized(server.store) {
                if (fail) Comman.nav.baseUrl = "http://127.0.0.1:${silent.localPort}/api/"
                // The tap, Back and the looper drain all run while the store's lock is held, so
                // Back is handled before the lock is let go.
                tap()
                activity.onBackPressed()
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // pointApp runs only after use has closed the silent socket.
        pointApp()
        // About a second of looper time and 0.4 seconds of real time, in small steps, let the late
        // reply arrive on a background thread and its callback run on the main thread.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        // If the product screen is still current, the late reply neither crashed the app nor moved
        // it to another screen.
        waitForScreen<ProductFragment>()
    }

    /**
     * Each field the admin edits must reach both the server and the menu's buttons. The social
     * list in Comman.nav is cleared first, so the menu can only show what it fetches in this run.
     */
    @Test
    fun adminSetsSocialLinksThatTheMenuUses() {
        // deepCopy keeps the original values apart from the store object that the save changes.
        val saved = server.store.social.deepCopy()
        try {
            Comman.nav.socialmedialist = ArrayList()
            login("9000000001", "admin123")
            openProductMenu()
            click(R.id.crdsetsocialmedia)
            val set = waitForScreen<SetSocialMediaFragment>()
            // Waiting for the website field to match the server proves the screen loaded its
            // fields before any of them is edited.
            waitFor("fields from server") { set.edtwebsite.text.toString() == saved["website"].asString }
            assertEquals(saved["whatsapp"].asString, set.edtwhatsapp.text.toString())
            set.edtwebsite.setText("https://t1.example/shop")
            set.edtwhatsapp.setText("919811122233")
            set.edtshareapp.setText("https://play.example/t1")
            click(R.id.btnsetsocialmedia)
            waitFor("saved") { ShadowToast.getTextOfLatestToast() == "Social media updated" }
            assertEquals("https://t1.example/shop", server.store.social["website"].asString)
            // Checks that the save did not blank the field left unedited.
            assertEquals(saved["email"].asString, server.store.social["email"].asString)

            // Back on the menu, the saved links are the ones used.
            activity.onBackPressed(); waitForScreen<ProductFragment>()
            activity.onBackPressed(); waitForScreen<MenuFragment>()
            waitFor("social row") { shown(R.id.hscviewsocialmedia) }
            click(R.id.btnshweb)
            // The website button opens the saved address with ACTION_VIEW. started() takes that
            // intent off the queue before the next tap.
            started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://t1.example/shop", it.dataString) }
            click(R.id.btnshwhatsapp)
            assertEquals("https://api.whatsapp.com/send?phone=919811122233", started().dataString)
            activity.onBackPressed()
            openMenu()
            click(R.id.crdappshare)
            started().let { assertEquals(Intent.ACTION_SEND, it.action); assertEquals("https://play.example/t1", it.getStringExtra(Intent.EXTRA_TEXT)) }
            // Calling needs the runtime permission: the first tap asks for it, a tap once granted calls.
            for (granted in listOf(false, true)) {
                // The permission is granted only on the second pass, before the tap, so the same
                // tap-and-confirm steps run once without it and once with it.
                if (granted) shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
                click(R.id.crdcontactus)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // The contact dialog's positive button is what starts the call or the permission
                // request, so the looper is drained before checking.
                shadowOf(Looper.getMainLooper()).idle()
                // Only the denied pass reads the started-activity queue here. In the granted pass
                // the call intent is left for started() below.
                if (!granted) assertNotEquals(Intent.ACTION_CALL, shadowOf(activity).nextStartedActivity?.action)
            }
            // The last permission request named CALL_PHONE and nothing else.
            assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
            started().let { assertEquals(Intent.ACTION_CALL, it.action); assertTrue(it.dataString!!.startsWith("tel:")) }
        } finally {
            // The store's object is refilled in place, so anything else holding it sees the old
            // values again.
            server.store.social.entrySet().clear()
            saved.entrySet().forEach { server.store.social.add(it.key, it.value) }
            Comman.nav.socialmedialist = ArrayList()
        }
    }

    /**
     * Opens the company list from the product screen first, then from the shopping screen. A tap
     * in the second list must open ItemListFragment, not UpdateItem, which taps on the product
     * path open.
     */
    @Test
    fun afterProductScreensCompanyTapsBrowseAgain() {
        login("9000000001", "admin123")
        openProductMenu()
        click(R.id.crduploadcompany)
        waitForScreen<ViewAllCompanyFragment>()
        activity.onBackPressed(); waitForScreen<ProductFragment>()
        activity.onBackPressed(); waitForScreen<MenuFragment>()
        click(R.id.crdshopping)
        waitForScreen<ShoppingFragment>()
        click(R.id.crdshcompwise)
        val grid = waitForScreen<ViewAllCompanyFragment>().view!!.findViewById<GridView>(R.id.grdviewallitem)
        // childCount counts only drawn cells, so this waits until the grid has laid out at least
        // one company.
        waitFor("companies") { grid.childCount > 0 }
        grid.getChildAt(0).performClick()
        waitForScreen<ItemListFragment>()
    }

    /**
     * A salesman login must not see the product card. A failed social fetch must offer a Retry
     * that later fills the social row.
     */
    @Test
    fun menuOffersRetryWhenSocialLinksFailAndHidesAdminCardForOthers() {
        Comman.nav.socialmedialist = ArrayList()
        login("9000000002", "sales123")
        // Set after login, so only requests made from here on fail.
        Comman.nav.baseUrl = "http://127.0.0.1:1/api/"
        openMenu()
        assertFalse(shown(R.id.crdmnproduct))
        waitFor("error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dlg = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shown(R.id.hscviewsocialmedia))
        // pointApp runs before Retry, so the retried fetch is the one expected to succeed.
        pointApp()
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("social row after retry") { shown(R.id.hscviewsocialmedia) }
        // Entry 0 must carry the server's website, since the share text and the buttons are taken
        // from entry 0.
        assertEquals(server.store.social["website"].asString, Comman.nav.socialmedialist[0].website)
    }

    /**
     * The layout number is stepped one at a time to 4, each click saved before the next. A fresh
     * activity must then log in again and lay out the dashboard for 4.
     */
    @Test
    fun adminChangesDashboardLayoutShownAfterNewLogin() {
        val original = server.store.dashboard
        try {
            login("9000000001", "admin123")
            openProductMenu()
            click(R.id.crddesktoptype)
            val change = waitForScreen<DeshboardViewChangeFragment>()
            assertEquals("$original", change.lbldesktoporder.text.toString())
            while (change.orderno != 4) {
                // Moves one step toward 4. From 2 it clicks plus twice (3, then 4); from 5 it
                // clicks minus once.
                val next = if (change.orderno < 4) change.orderno + 1 else change.orderno - 1
                click(if (next > change.orderno) R.id.btnorderplus else R.id.btnorderminus)
                // Both the server value and the label must reach next before the following click,
                // so two saves never overlap.
                waitFor("saved $next") { server.store.dashboard == next && change.lbldesktoporder.text.toString() == "$next" }
            }
            assertEquals("Dashboard updated", ShadowToast.getTextOfLatestToast())
            relaunch()
            waitForScreen<DashboardFragment>()
            assertEquals(4, MainActivity.desktoptype)
            assertFalse(shown(R.id.lnrcategory)); assertFalse(shown(R.id.lnrhotitem)); assertTrue(shown(R.id.lnrcompany))
        } finally {
            // Both the server and the static layout return to the starting number, since the step
            // loop and relaunch changed them.
            server.store.dashboard = original; MainActivity.desktoptype = original
        }
    }

    /**
     * Sets the layout directly in MainActivity.desktoptype and reopens the home screen for each of
     * 1, 2, 3 and 5. It then checks that the plus and minus buttons stop at 5 and 1 without
     * saving.
     */
    @Test
    fun layoutNumberStaysWithinOneToFiveAndPicksSections() {
        val original = server.store.dashboard
        try {
            login("9000000001", "admin123")
            for ((type, hidden) in listOf(1 to listOf<Int>(), 2 to listOf(R.id.lnrcategory), 3 to listOf(R.id.lnrhotitem),
                    5 to listOf(R.id.lnrcompany))) {
                MainActivity.desktoptype = type
                openMenu(); click(R.id.crdhome)
                // A new DashboardFragment must be current, built and resumed; otherwise the checks
                // below could read the previous dashboard's views.
                waitFor("dashboard $type") { screen is DashboardFragment && screen!!.view != null && screen!!.isResumed }
                // Every section not listed for this layout must be visible, and every listed one
                // hidden.
                for (id in listOf(R.id.lnrcategory, R.id.lnrhotitem, R.id.lnrcompany)) assertEquals(id !in hidden, shown(id))
            }
            openProductMenu()
            // The loop ends on layout 5, which drops the company row, and the product menu's
            // company card is expected to be hidden as well.
            assertFalse(shown(R.id.crduploadcompany))
            click(R.id.crddesktoptype)
            val change = waitForScreen<DeshboardViewChangeFragment>()
            click(R.id.btnorderplus)
            // Already at 5, plus leaves the number at 5.
            assertEquals(5, change.orderno)
            // Both the static layout and the screen's number are forced to 1 to test the lower
            // bound.
            MainActivity.desktoptype = 1; change.orderno = 1
            click(R.id.btnorderminus)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, change.orderno)
            assertEquals(original, server.store.dashboard)
            // No toast at all means neither boundary click produced a save reply.
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            server.store.dashboard = original; MainActivity.desktoptype = original
        }
    }

    /**
     * Leaves the layout screen and the social screen while their requests are in flight, once with
     * a request that fails and once with one the server answers. The app must still land on the
     * product screen each time.
     */
    @Test
    fun leavingAdminScreensBeforeTheirRepliesDoesNotCrash() {
        val original = server.store.dashboard
        try {
            login("9000000001", "admin123")
            openProductMenu()
            for (fail in listOf(true, false)) {
                click(R.id.crddesktoptype)
                val change = waitForScreen<DeshboardViewChangeFragment>()
                // Picks whichever button changes the number, so a request is sent even when the
                // number sits at 5.
                leaveWhile(fail) { click(if (change.orderno < 5) R.id.btnorderplus else R.id.btnorderminus) }
            }
            // The save answered after Back is still the layout in use.
            waitFor("layout saved") { server.store.dashboard != original && MainActivity.desktoptype == server.store.dashboard }

            // executePendingTransactions builds the social screen at once, so its load request is
            // already out before Back.
            leaveWhile(true) { click(R.id.crdsetsocialmedia); activity.supportFragmentManager.executePendingTransactions() }
            for (fail in listOf(true, false)) {
                click(R.id.crdsetsocialmedia)
                val set = waitForScreen<SetSocialMediaFragment>()
                // Waits for the fields to load, so the save tapped next sends loaded values.
                waitFor("fields from server") { set.edtwebsite.text.isNotEmpty() }
                leaveWhile(fail) { click(R.id.btnsetsocialmedia) }
            }
        } finally {
            server.store.dashboard = original; MainActivity.desktoptype = original
        }
    }
}
