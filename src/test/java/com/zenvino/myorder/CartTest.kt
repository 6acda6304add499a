/*
 * Fills the cart from the dashboard and details pages, and checks its lines, totals, tax split and
 * placed bill against what the ShopServer stores. Rows are added with add, the cart is opened
 * through its counter, and place waits for both the stored bill and the screen's confirmation
 * layout. Tax is checked through placeorderparameter. It is split into CGST and SGST for a party
 * in the same state, and into IGST otherwise. Other tests cover the order date window, an empty
 * cart, a failed order across recreation, and a details page rebuilt from its arguments alone.
 */
package com.zenvino.myorder

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import com.google.gson.JsonObject
import com.zenvino.myorder.Fragment.CartDetailsFragment
import com.zenvino.myorder.Fragment.CartFragment
import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.OrderFragment
import com.zenvino.myorder.Fragment.OrderHistroyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

class CartTest : ShopTest() {
    /**
     * Taps add on the given hot-item rows in order, each tap adding one of that item.
     */
    private fun add(d: DashboardFragment, vararg rows: Int) =
        rows.forEach { d.grdhotitems.row(it).findViewById<View>(R.id.btnadd).performClick() }

    private fun openCart(d: DashboardFragment): CartFragment {
        click(d, R.id.txtcart)
        return waitForScreen()
    }

    private fun text(c: CartFragment, id: Int) = c.view!!.findViewById<TextView>(id).text.toString()

    /** Places the order and returns the bill the stand-in stored for it. */
    private fun place(c: CartFragment): JsonObject {
        // Counts bills first, so the new bill is the one that pushes the count past this number.
        val before = server.store.bills.size()
        click(c, R.id.btnplaceorder)
        // Also waits for the confirmation layout, so the reply has reached the screen and not just
        // the server.
        waitFor("order stored") { server.store.bills.size() == before + 1 && c.cartfmlayoutos.isShown }
        return server.store.bills.last().asJsonObject
    }

    /**
     * Reduces each bill line to item number, quantity and rate, so whole bills can be compared in
     * one assertion.
     */
    private fun lines(bill: JsonObject) = bill.getAsJsonArray("lines").map {
        val l = it.asJsonObject
        Triple(l["item_no"].asString, l["qty"].asInt, l["rate"].asDouble)
    }

    @Test
    fun cartQuantitiesTotalsPlaceOrderAndHistory() {
        val d = dashboard("9000000003", "cust123")
        add(d, 0, 2, 1) // hot items 1 (12%), 5 (0%), 3 (5%) at the Retail rate
        val cart = openCart(d)
        val lst = cart.view!!.findViewById<AdapterView<*>>(R.id.lstcartproductlist)
        // Plus on the first line takes item 1 to quantity 2. Remove on the second line then drops
        // item 5.
        lst.row(0).findViewById<View>(R.id.btnplus).performClick()
        lst.row(1).findViewById<View>(R.id.btnremove).performClick()
        waitFor("two lines") { lst.adapter.count == 2 }
        // 2 x 265 + 12% and 1 x 28 + 5%
        assertEquals("623.0" to "Rs. 623.0", text(cart, R.id.txtamount) to text(cart, R.id.txtgramount))
        val p = cart.placeorderparameter!!
        // Tax is (2 × 265 × 12%) + (28 × 5%) = 63.6 + 1.4 = 65.0, split equally as 32.5 CGST and
        // 32.5 SGST, with no IGST.
        assertEquals(32.5f, p.totalcgst, 0.001f)
        assertEquals(32.5f, p.totalsgst, 0.001f)
        assertEquals(0f, p.totaligst, 0f)
        val bill = place(cart)
        assertEquals(listOf(Triple("1", 2, 265.0), Triple("3", 1, 28.0)), lines(bill))
        // Party 1 is in the same state, so the bill is not marked inter-state.
        assertEquals(1 to false, bill["PartyNo"].asInt to bill["inter"].asBoolean)
        assertTrue(DashboardFragment.arrcartproductlist.isEmpty())
        click(cart, R.id.btnorderhistory)
        click(waitForScreen<OrderFragment>(), R.id.crdorderhistroy)
        val hist = waitForScreen<OrderHistroyFragment>()
        waitFor("history") { hist.lstorderlist.adapter != null }
        // The new bill is the first history entry.
        val first = hist.lstorderlist.adapter.getItem(0) as SellBilllistitem
        assertEquals(bill["Billno"].asString, first.Billno)
        assertTrue(texts(hist.lstorderlist.row(0)).containsAll(listOf("Pending", "623.0")))
    }

    @Test
    fun topQuantityTierPaysTopRate() {
        val d = dashboard("9000000004", "cust456") // wholesale party 2
        val page = openDetails(d.grdhotitems, 0)
        click(page, R.id.btncrtdadd)
        page.lbladdqty.setText("50") // item 1: oqty3 50 -> orate3 240
        // The typed quantity takes effect only on the done action.
        page.lbladdqty.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(50, DashboardFragment.arrcartproductlist.single().qty)
        activity.onBackPressed()
        val cart = openCart(waitForScreen())
        assertEquals(240f, cart.placeorderparameter!!.Items.single().amount, 0f)
        // 50 × 240 = 12000, plus 12% tax of 1440, gives 13440.0.
        assertEquals("13440.0", text(cart, R.id.txtamount))
        assertEquals(listOf(Triple("1", 50, 240.0)), lines(place(cart)))
    }

    @Test
    fun gstSameStatePartySplitsCgstSgst() {
        val d = pickParty(dashboard("9000000001", "admin123"), "Ahmedabad", "Shree Ganesh Stores")
        add(d, 0)
        val p = openCart(d).placeorderparameter!!
        // 265 × 12% = 31.8, halved to 15.9 CGST and 15.9 SGST.
        assertEquals(listOf(15.9f, 15.9f, 0f), listOf(p.totalcgst, p.totalsgst, p.totaligst)) // Retail 265 + 12%
    }

    @Test
    fun gstOtherStatePartyPaysIgst() {
        val d = pickParty(dashboard("9000000001", "admin123"), "Mumbai", "Mumbai Mart")
        add(d, 0)
        val cart = openCart(d)
        val p = cart.placeorderparameter!!
        // 255 × 12% = 30.6, all of it IGST, since this party is in another state.
        assertEquals(listOf(0f, 0f, 30.6f), listOf(p.totalcgst, p.totalsgst, p.totaligst)) // wholesale 255 + 12%
        val bill = place(cart)
        assertEquals(3 to true, bill["PartyNo"].asInt to bill["inter"].asBoolean)
    }

    @Test
    fun orderOutsideTheDateWindowIsRefused() {
        val c = server.store.company
        val to = c["ToDate"].asString
        // A ToDate in the past puts today outside the allowed window. The finally block restores
        // the shared company record.
        c.addProperty("ToDate", "01/01/2021 12:00:00 AM")
        try {
            val d = dashboard("9000000003", "cust123")
            add(d, 0)
            val cart = openCart(d)
            val before = server.store.bills.size()
            click(cart, R.id.btnplaceorder)
            // The refusal is checked at once on the tap, before any request is made.
            assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast())
            // Runs the looper for one step, so a request that did go out would have time to store
            // a bill.
            waitFor("a moment") { true }
            assertEquals(before, server.store.bills.size())
        } finally {
            c.addProperty("ToDate", to)
        }
    }

    @Test
    fun emptyCartShowsEmptyPanel() {
        val cart = openCart(dashboard("9000000003", "cust123"))
        assertTrue(cart.cartfmlayout.isShown)
        assertFalse(cart.view!!.findViewById<View>(R.id.lnrcart).isShown)
    }

    @Test
    fun leavingTheCartBeforeAFailedOrderReturnsDoesNotCrash() {
        val d = dashboard("9000000003", "cust123")
        add(d, 0)
        val cart = openCart(d)
        // A port that takes the call and never answers; closing it fails the call.
        ServerSocket(0).use {
            Comman.nav.baseUrl = "http://127.0.0.1:" + it.localPort + "/api/"
            click(cart, R.id.btnplaceorder)
            // The `use` block closes the socket right after the recreate, failing the order call
            // while the new activity is up.
            activity.recreate() // a rotation while the order is on its way
        }
        waitFor("order call failed") { !MainActivity.isloading }
        // The failed order leaves the cart line in place.
        assertEquals(1, DashboardFragment.arrcartproductlist.size)
    }

    @Test
    fun detailsPageRecreatedFromItsArgumentsShowsItsItem() {
        val page = openDetails(dashboard("9000000003", "cust123").grdhotitems, 0)
        // What the system does after a rotation or process death: a new instance with the saved arguments.
        val again = activity.supportFragmentManager.fragmentFactory
            .instantiate(activity.classLoader, CartDetailsFragment::class.java.name).apply { arguments = page.arguments } as CartDetailsFragment
        // Shows the new instance, built by the fragment factory and given only the saved
        // arguments, with no other hand-off from the dashboard.
        Comman.nav.navfrag(again, activity)
        waitFor("recreated page") { again.view != null }
        assertEquals(page.lblnameeng.text.toString(), again.lblnameeng.text.toString())
    }
}
