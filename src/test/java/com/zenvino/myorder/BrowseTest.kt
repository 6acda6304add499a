/*
 * Drives the shop's browsing screens end to end against the in-process ShopServer, and tests what
 * they show and how they respond. ShopTest holds the taps and look-ups shared with the cart tests.
 * Each of them acts on the live view tree and then waits through waitFor, so the main looper and
 * the network threads both make progress before anything is read. BrowseTest chains these helpers
 * into flows: log in, open a list, filter it, tap a row, and check the next screen. Several tests
 * leave a screen while its request is held open. They check that a late reply or failure lands
 * quietly.
 */
package com.zenvino.myorder

import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.SearchView
import androidx.fragment.app.Fragment
import com.zenvino.myorder.Fragment.CartDetailsFragment
import com.zenvino.myorder.Fragment.CityListFragment
import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.GetAllItemListFragment
import com.zenvino.myorder.Fragment.InformationFragment
import com.zenvino.myorder.Fragment.ItemListFragment
import com.zenvino.myorder.Fragment.PartyListFragment
import com.zenvino.myorder.Fragment.ViewAllCompanyFragment
import com.zenvino.myorder.Fragment.ViewAllGroupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/** Taps and look-ups shared by the browsing and cart tests. */
abstract class ShopTest : AppTest() {
    /**
     * Needs the fragment's view to exist already, so call it only after waitForScreen has returned
     * that fragment.
     */
    fun click(f: Fragment, id: Int) = f.view!!.findViewById<View>(id).performClick()

    /** The laid-out row i of a list or grid on screen, scrolled to when out of view. */
    fun AdapterView<*>.row(i: Int): View {
        // Scrolls only while the list is shown but row i is not laid out. For example, with
        // firstVisiblePosition 4 and three children, i 5 is seen at once as child 1, while i 9
        // first calls setSelection(9) and waits for the next layout.
        waitFor("row $i") {
            val seen = isShown && i >= firstVisiblePosition && childCount > i - firstVisiblePosition
            if (!seen && isShown) setSelection(i)
            seen
        }
        return getChildAt(i - firstVisiblePosition)
    }

    /**
     * Checks texts anywhere under v, in any order, so extra texts on the screen do not fail it.
     */
    fun showing(v: View, vararg s: String) = waitFor("${s.toList()} shown") { texts(v).containsAll(s.toList()) }

    /**
     * Company, group and item screens all find their grid by this one id, so one helper serves all
     * of them.
     */
    fun grid(f: Fragment): GridView = f.view!!.findViewById(R.id.grdviewallitem)

    /**
     * Passes false for submit, so the list has to filter as the text changes, not on a submitted
     * query.
     */
    fun search(f: Fragment, q: String) = f.view!!.findViewById<SearchView>(R.id.searchView).setQuery(q, false)

    /** Logs in and waits until the dashboard's sections have loaded. */
    fun dashboard(mobile: String, pass: String): DashboardFragment {
        val d = login(mobile, pass)
        // Waiting only for the login is not enough: the three sections fill in later from their
        // own replies, and taps on them before that find no rows.
        waitFor("dashboard sections") { d.rcvcompany.adapter != null && d.rcvgroup.adapter != null && d.grdhotitems.adapter != null }
        return d
    }

    /** Company grid → tap the company → its item list, loaded. */
    fun openCompany(d: DashboardFragment, name: String): ItemListFragment {
        click(d, R.id.btnviewallcompany)
        val cmp = waitForScreen<ViewAllCompanyFragment>()
        // Waits until the name is shown so that the index lookup below does not return -1.
        showing(grid(cmp), name)
        // Takes the index of the name among the grid's texts as the row number, so each cell must
        // show exactly one text: for ["Amul", "Tata"], Tata is row 1.
        grid(cmp).row(texts(grid(cmp)).indexOf(name)).performClick()
        return waitForScreen()
    }

    /** Taps an item row and returns its details page. */
    fun openDetails(list: AdapterView<*>, i: Int): CartDetailsFragment {
        waitFor("list") { (list.adapter?.count ?: 0) > i }
        // Reads the item number before the tap, so the matching details page can be picked out
        // afterwards.
        val no = (list.adapter.getItem(i) as CategroyItemResponse).item_no
        list.row(i).performClick()
        val info = waitForScreen<InformationFragment>()
        var page: CartDetailsFragment? = null
        waitFor("details of item $no") {
            // Looks in both the activity's and the item screen's child fragment managers. More
            // than one details page can be live at once, so the page is matched by item number and
            // a built view, not by position.
            page = (activity.supportFragmentManager.fragments + info.childFragmentManager.fragments)
                .filterIsInstance<CartDetailsFragment>().firstOrNull { it.view != null && it.items!!.item_no == no }
            page != null
        }
        return page!!
    }

    /** Admin/SalesMan with no party: tapping add on a hot item leads through city and party. */
    fun pickParty(d: DashboardFragment, city: String, party: String): DashboardFragment {
        d.grdhotitems.row(0).findViewById<View>(R.id.btnadd).performClick()
        val cities = waitForScreen<CityListFragment>()
        val lst = cities.view!!.findViewById<AdapterView<*>>(R.id.lstcitylist)
        // Types only the first three letters in lower case, "Ahmedabad" becoming "ahm", which also
        // exercises filtering that ignores case.
        search(cities, city.take(3).lowercase())
        waitFor("city filtered") { texts(lst) == listOf(city) }
        lst.row(0).performClick()
        val parties = waitForScreen<PartyListFragment>()
        val plst = parties.view!!.findViewById<AdapterView<*>>(R.id.lstcitylist)
        showing(plst, party)
        // Taps the first row once the party is listed, so the named party must be the first row
        // the list shows.
        plst.row(0).performClick()
        val back = waitForScreen<DashboardFragment>()
        waitFor("hot items") { back.grdhotitems.adapter != null }
        return back
    }
}

class BrowseTest : ShopTest() {
    @Test
    fun browseCompaniesWithSearchOpensItsItems() {
        // Logs in as a customer with a party, so the company grid is reached without the city and
        // party steps.
        val d = dashboard("9000000003", "cust123")
        click(d, R.id.btnviewallcompany)
        val cmp = waitForScreen<ViewAllCompanyFragment>()
        waitFor("companies") { texts(grid(cmp)) == listOf("Amul", "Tata") }
        // "TA" in capitals still keeps "Tata" and drops "Amul", so the filter ignores case.
        search(cmp, "TA")
        waitFor("filtered") { texts(grid(cmp)) == listOf("Tata") }
        grid(cmp).row(0).performClick()
        val items = waitForScreen<ItemListFragment>()
        showing(items.view!!, "Tata", "Tata Tea Premium 1kg", "Tata Salt 1kg")
        assertEquals(3, grid(items).adapter.count)
    }

    @Test
    fun browseGroupsWithSearchOpensItsItems() {
        val d = dashboard("9000000003", "cust123")
        click(d, R.id.btnviewallgroup)
        val grp = waitForScreen<ViewAllGroupFragment>()
        waitFor("groups") { texts(grid(grp)) == listOf("Dairy", "Grocery") }
        search(grp, "dai")
        waitFor("filtered") { texts(grid(grp)) == listOf("Dairy") }
        grid(grp).row(0).performClick()
        val items = waitForScreen<ItemListFragment>()
        showing(items.view!!, "Dairy", "Amul Butter 500g", "Amul Cheese Slices")
        assertEquals(3, grid(items).adapter.count)
    }

    @Test
    fun itemListSearchAndAllItems() {
        val d = dashboard("9000000003", "cust123")
        val items = openCompany(d, "Amul")
        showing(grid(items), "Amul Butter 500g", "Amul Cheese Slices", "Rs. 265")
        search(items, "chee")
        waitFor("filtered") { texts(grid(items)).let { "Amul Cheese Slices" in it && "Amul Butter 500g" !in it } }
        // Two back presses go from the item list to the company grid and then to the dashboard.
        activity.onBackPressed(); activity.onBackPressed()
        click(waitForScreen<DashboardFragment>(), R.id.btnallitems)
        val all = waitForScreen<GetAllItemListFragment>()
        waitFor("all items") { grid(all).adapter?.count == 6 }
        // the heading follows the company of the first visible item
        waitFor("heading") { all.view!!.findViewById<android.widget.TextView>(R.id.lblitemheadtitle).text == "Amul" }
    }

    @Test
    fun itemListWithoutPartyAsksForOne() {
        val items = openCompany(dashboard("9000000001", "admin123"), "Amul")
        // This login has no party, so the item list asks for one and never sets an adapter.
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Please select party" }
        assertEquals(null, grid(items).adapter)
        search(items, "amul") // typing with no list filters nothing, here and on all items
        activity.onBackPressed(); activity.onBackPressed()
        click(waitForScreen<DashboardFragment>(), R.id.btnallitems)
        search(waitForScreen<GetAllItemListFragment>(), "amul")
    }

    /**
     * Taps what target finds, its request failing if fail, and goes back from the screen it opens
     * before the reply comes.
     */
    private fun leaveBeforeReply(fail: Boolean, target: () -> View) {
        val v = target()
        // Port 0 takes a free port. The request is queued by the socket without an answer, and
        // closing the socket fails it.
        val hold = ServerSocket(0) // takes a request and answers nothing until closed
        // Only the failing pass sends the request to the held port. The other pass keeps the
        // server URL and is held by the lock below.
        if (fail) Comman.nav.baseUrl = "http://127.0.0.1:${hold.localPort}/api/"
        synchronized(server.store) { // the server answers nothing meanwhile
            v.performClick()
            // The first idle lets the tap send its request. pointApp then aims later requests back
            // at the server without changing this one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            pointApp()
            // Leaves the screen the tap opened while its reply is still held, so the reply or
            // failure arrives at a screen that is gone.
            activity.supportFragmentManager.popBackStackImmediate()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        hold.close()
        // Waits for the app's loading flag to drop, so the late reply has been handled before the
        // next pass starts.
        waitFor("the reply") { !MainActivity.isloading }
    }

    /**
     * Waits for laid-out children and not just adapters, because the targets below are taken as
     * child views.
     */
    private fun loaded(): DashboardFragment = waitForScreen<DashboardFragment>().also { d ->
        waitFor("dashboard sections") { d.rcvcompany.childCount > 0 && d.grdhotitems.childCount > 0 }
    }

    @Test
    fun leavingItemListsBeforeTheirRepliesIsQuiet() {
        dashboard("9000000003", "cust123")
        // Runs each target once with a delayed success and once with a failure.
        for (fail in listOf(false, true)) {
            leaveBeforeReply(fail) { loaded().rcvcompany.getChildAt(0) }
            leaveBeforeReply(fail) { loaded().view!!.findViewById(R.id.btnallitems) }
        }
    }

    @Test
    fun leavingCityAndPartyListsBeforeTheirRepliesIsQuiet() {
        dashboard("9000000001", "admin123")
        // The item list is shared static state, and is cleared so the add button sends the admin
        // through the city list.
        DashboardFragment.arritemlist.clear()
        for (fail in listOf(false, true)) leaveBeforeReply(fail) { loaded().grdhotitems.row(0).findViewById(R.id.btnadd) }
        // One untimed tap reaches the city list, so the second loop can leave the party list
        // before its reply.
        loaded().grdhotitems.row(0).findViewById<View>(R.id.btnadd).performClick()
        for (fail in listOf(false, true)) leaveBeforeReply(fail) {
            waitForScreen<CityListFragment>().view!!.findViewById<AdapterView<*>>(R.id.lstcitylist).row(0)
        }
    }

    @Test
    fun cityWithoutPartiesSaysSo() {
        val d = dashboard("9000000001", "admin123")
        // A city with no parties. The finally block takes it out again because the server is
        // shared by every test.
        server.store.cities.add("Pune")
        DashboardFragment.arritemlist.clear()
        try {
            d.grdhotitems.row(0).findViewById<View>(R.id.btnadd).performClick()
            val cities = waitForScreen<CityListFragment>()
            search(cities, "pun")
            val lst = cities.view!!.findViewById<AdapterView<*>>(R.id.lstcitylist)
            waitFor("city filtered") { texts(lst) == listOf("Pune") }
            lst.row(0).performClick()
            val parties = waitForScreen<PartyListFragment>()
            waitFor("no parties said") { ShadowToast.getTextOfLatestToast() == "No Data Found" }
            // The empty reply hides the loading animation instead of leaving it running.
            assertFalse(parties.animview.isShown)
            // Searching a party list that never got rows must not fail.
            search(parties, "sh")
        } finally {
            server.store.cities.remove("Pune")
            DashboardFragment.arritemlist.clear()
        }
    }

    @Test
    fun itemPagesShowAgainAfterLeavingAndComingBack() {
        val d = dashboard("9000000001", "admin123")
        val page = openDetails(d.grdhotitems, 0)
        // The admin has no party yet, so add on the details page leads to the city list instead of
        // the cart.
        click(page, R.id.btncrtdadd) // no party yet: off to the city list
        val cities = waitForScreen<CityListFragment>()
        waitFor("cities") { cities.adapter != null }
        activity.onBackPressed()
        showing(waitForScreen<InformationFragment>().viewpinfo, page.items!!.item_name)
        // Passes if recreating the activity restores the item screen and its pages without an
        // exception.
        activity.recreate() // a rotation: the item screen and its pages are restored
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun itemDetailsQuantityAndAddToCart() {
        val items = openCompany(dashboard("9000000003", "cust123"), "Amul")
        val page = openDetails(grid(items), 0)
        // Shows the name, the "Rs." price and the description of the first Amul item.
        showing(page.view!!, "Amul Butter 500g", "Rs. 265", "Pasteurised table butter")
        click(page, R.id.btncrtdadd)
        // Add puts the item in at 1, the two pluses take it to 3 and the minus takes it back to 2,
        // matching both the label and the cart line.
        click(page, R.id.btnplus); click(page, R.id.btnplus); click(page, R.id.btnminus)
        assertEquals("2", page.lbladdqty.text.toString())
        val line = DashboardFragment.arrcartproductlist.single()
        assertEquals("1" to 2, line.item_no to line.qty)
        // minus down to zero takes it out of the cart again
        click(page, R.id.btnminus); click(page, R.id.btnminus)
        assertTrue(DashboardFragment.arrcartproductlist.isEmpty())
        // Once the line is gone, the add button shows again in place of the quantity controls.
        assertTrue(page.btncrtdadd.isShown)
    }

    @Test
    fun adminChoosesPartyByCityBeforeAdding() {
        val d = dashboard("9000000001", "admin123")
        val back = pickParty(d, "Ahmedabad", "Shree Ganesh Stores")
        // Choosing a party by itself adds nothing to the cart; only the later tap on add does.
        assertTrue(DashboardFragment.arrcartproductlist.isEmpty())
        assertEquals("1" to "Retail", Comman.nav.partyid to Comman.nav.partytype)
        back.grdhotitems.row(0).findViewById<View>(R.id.btnadd).performClick()
        assertEquals("1", back.txtcart.text.toString())
    }
}
