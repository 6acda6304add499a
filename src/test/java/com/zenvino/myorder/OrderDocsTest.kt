/*
 * Robolectric tests drive the app from login through the menu to the orders screen. They then
 * check the invoice and order-history lists, the bill HTML the app writes to a temp file, and the
 * PDF handed to a viewer. They also check the party ledger, both as HTML and as a shared PDF. Some
 * tests edit the server's in-memory store and put it back in finally. Some hold the store's lock
 * so a reply waits until the activity has been recreated.
 */
package com.zenvino.myorder

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.zenvino.myorder.Fragment.MenuFragment
import com.zenvino.myorder.Fragment.OrderFragment
import com.zenvino.myorder.Fragment.OrderHistroyFragment
import com.zenvino.myorder.Fragment.PartyKhatavahiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Order history and my invoices (bill to HTML to PDF), and the party ledger PDF. */
class OrderDocsTest : AppTest() {
    /**
     * Logs in, taps the menu button, then taps the orders card on the menu, waiting for each
     * screen in turn, and returns the orders screen.
     */
    private fun openOrders(mobile: String, pass: String): OrderFragment {
        login(mobile, pass).view!!.findViewById<View>(R.id.btnmenu).performClick()
        waitForScreen<MenuFragment>().view!!.findViewById<View>(R.id.crdmnorder).performClick()
        return waitForScreen()
    }

    /**
     * Opens the orders screen and taps the given card, invoices or order history. The list counts
     * as ready only once it has an adapter and at least one laid-out row, so callers can read
     * getChildAt(0).
     */
    private fun openBills(mobile: String, pass: String, card: Int): ListView {
        openOrders(mobile, pass).view!!.findViewById<View>(card).performClick()
        val list = waitForScreen<OrderHistroyFragment>().view!!.findViewById<ListView>(R.id.lstcitylist)
        waitFor("bill list") { list.adapter != null && list.childCount > 0 }
        return list
    }

    /**
     * The bill page the app writes, under its external files dir keyed by the data directory's
     * path; tests read it back to check the generated HTML.
     */
    private fun htmlFile() = File(activity.getExternalFilesDir(Environment.getDataDirectory().absolutePath), "temp/orderhistroy.html")

    /** The host's part: the page finishes loading, the PDF is written and a viewer is asked for. */
    private fun finishPageAndOpenPdf(web: WebView) {
        waitFor("page loaded") { shadowOf(web).lastLoadedUrl != null }
        // The page must be loaded through the app's FileProvider authority as a content URI, not
        // as a file path.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("content://" + Comman.nav.strauthority + "/"))
        // Robolectric's WebView does not report loading by itself, so the client's onPageFinished
        // is called by hand to start the PDF step.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        var started: Intent? = null
        // The intent is captured inside the wait, so it is kept as soon as it appears.
        waitFor("pdf viewer") { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/pdf", started!!.type)
        val pdf = activity.contentResolver.openInputStream(started!!.data!!)!!.use { it.readBytes() }
        // Reads the PDF back through the intent's content URI and checks its %PDF header bytes.
        assertEquals("%PDF", String(pdf, 0, 4))
    }

    @Test
    fun customerOpensInvoiceAsPdf() {
        val list = openBills("9000000003", "cust123", R.id.crdmyinvoice)
        val frag = screen as OrderHistroyFragment
        assertTrue(texts(frag.view!!).contains("My Invoice"))
        assertEquals(1, list.adapter.count)
        assertTrue(texts(list.getChildAt(0)).containsAll(listOf("10-Jan-2024", "Delivered")))
        val search = frag.view!!.findViewById<SearchView>(R.id.searchView)
        // The filter ignores case: "feb" matches no row, and "JAN" brings back the 10-Jan-2024
        // row.
        search.setQuery("feb", false)
        assertEquals(0, list.adapter.count)
        search.setQuery("JAN", false)
        assertEquals(1, list.adapter.count)
        // Filtering rebuilds the rows, so wait for a child view before clicking it.
        waitFor("row shown") { list.childCount > 0 }
        list.performItemClick(list.getChildAt(0), 0, 0)
        val web = frag.view!!.findViewById<WebView>(R.id.webpaperprint)
        finishPageAndOpenPdf(web)
        val html = htmlFile().readText()
        assertTrue(html.contains("TAX Invoice") && html.contains("Amul Butter 500g") && html.contains("Tata Salt 1kg"))
    }

    @Test
    fun orderHistoryListsThePartysOrders() {
        val list = openBills("9000000004", "cust456", R.id.crdorderhistroy)
        assertTrue(texts(screen!!.view!!).contains("My Order History"))
        assertEquals(1, list.adapter.count)
        val row = texts(list.getChildAt(0))
        assertTrue(row.containsAll(listOf("05-Apr-2024", "Dispatched")))
        list.performItemClick(list.getChildAt(0), 0, 0)
        waitFor("bill html") { shadowOf(screen!!.view!!.findViewById<WebView>(R.id.webpaperprint)).lastLoadedUrl != null }
        val html = htmlFile().readText()
        // Order history renders an estimate rather than a tax invoice.
        assertTrue(html.contains("Order Form / Estimate") && html.contains("Amul Kool Milk"))
    }

    @Test
    fun billListsWithoutBillsShowTheServersMessage() {
        // An Admin with no party chosen has no bills and no ledger.
        openOrders("9000000001", "admin123").view!!.findViewById<View>(R.id.crdmyinvoice).performClick()
        waitForScreen<OrderHistroyFragment>()
        // With no bills, the server's message shows as a toast; the search query then runs over an
        // empty list and must not throw.
        waitFor("bill message") { ShadowToast.getTextOfLatestToast() == "No Bill Found" }
        screen!!.view!!.findViewById<SearchView>(R.id.searchView).setQuery("a", false)
        // Goes back to the orders screen to check that the ledger card gives its own empty
        // message.
        activity.supportFragmentManager.popBackStackImmediate()
        waitForScreen<OrderFragment>().view!!.findViewById<View>(R.id.crdledger).performClick()
        waitFor("ledger message") { ShadowToast.getTextOfLatestToast() == "No Record Found" }
    }

    @Test
    fun customerLedgerPairsEachSideAndTotals() {
        val frag = openOrders("9000000003", "cust123")
        frag.view!!.findViewById<View>(R.id.crdledger).performClick()
        finishPageAndOpenPdf(frag.view!!.findViewById(R.id.webpaperprint2))
        val html = htmlFile().readText()
        assertTrue(html.contains("Party Name: Anil Patel"))
        // Each row: credit side (No, Date2, ByType2, Remarks2, CrAmt), then debit side (*1 with DrAmt).
        val cells = Regex("<b>\\s*([^<]*)</b>").findAll(html).map { it.groupValues[1].trim() }.toList()
        // Cells holds every bold cell's text in page order. A credit side is No, date, type,
        // remarks, amount, so receipt-1 is its date and receipt+2 its amount.
        val receipt = cells.indexOf("Receipt")
        assertEquals(listOf("20/01/2024", "Receipt", "Cash received", "2000.0"), cells.subList(receipt - 1, receipt + 3))
        // Receipt+3 is the debit side's No, so the debit date starts at receipt+4: the same row
        // pairs the receipt with the sale.
        assertEquals(listOf("10/01/2024", "Sale", "Bill A-1", "1457.0"), cells.subList(receipt + 4, receipt + 8))
        val opening = cells.indexOf("Opening")
        assertEquals(listOf("01/04/2023", "Opening", "Opening balance", "1500.0"), cells.subList(opening - 1, opening + 3))
        // Debit is the sale 1457.0 plus the opening 1500.0, giving 2957.0; credit is the 2000.0
        // receipt; 2957.0 - 2000.0 = 957.0.
        assertEquals("2957.0", cells[cells.indexOf("Total Debit") + 1])
        assertEquals("2000.0", cells[cells.indexOf("Total Credit") + 1])
        assertEquals("957.0", cells[cells.indexOf("Difference") + 1])
    }

    /** Runs the main looper for a moment, so replies on their way arrive. */
    private fun settle() {
        // 1500 ms of wall time; the check only turns true once that passes, so waitFor keeps going
        // for the whole span.
        val end = System.currentTimeMillis() + 1500
        waitFor("a moment") { System.currentTimeMillis() > end }
    }

    @Test
    fun ledgerReplyAfterARotationDoesNotCrash() {
        val frag = openOrders("9000000003", "cust123")
        // The server handles each POST inside synchronized(store). Holding that lock keeps the
        // ledger reply back until recreate() has replaced the activity; the test passes if
        // settle() sees no exception.
        synchronized(server.store) { // the stand-in answers once the rotation is done
            frag.view!!.findViewById<View>(R.id.crdledger).performClick()
            activity.recreate()
        }
        settle()
    }

    @Test
    fun billListReplyAfterARotationDoesNotCrash() {
        val frag = openOrders("9000000004", "cust456")
        synchronized(server.store) { // the stand-in answers once the rotation is done
            frag.view!!.findViewById<View>(R.id.crdorderhistroy).performClick()
            // Runs the pending navigation now, so the list screen exists and has sent its request
            // before the rotation.
            activity.supportFragmentManager.executePendingTransactions()
            assertTrue(screen is OrderHistroyFragment)
            activity.recreate()
        }
        settle()
    }

    @Test
    fun orderHistoryRecreatedFromItsArgumentsStillShowsOrders() {
        openBills("9000000004", "cust456", R.id.crdorderhistroy)
        // What the system does after a rotation or process death: a new instance with the saved arguments.
        val again = activity.supportFragmentManager.fragmentFactory
            .instantiate(activity.classLoader, OrderHistroyFragment::class.java.name).apply { arguments = screen!!.arguments }
        // Shows the new instance as the app would, so it must rebuild its list from its arguments
        // alone.
        Comman.nav.navfrag(again, activity)
        val list = waitForScreen<OrderHistroyFragment>().view!!.findViewById<ListView>(R.id.lstcitylist)
        waitFor("bill list") { list.adapter != null && list.childCount > 0 }
        assertTrue(texts(again.view!!).containsAll(listOf("My Order History", "05-Apr-2024", "Dispatched")))
    }

    @Test
    fun invoiceTotalsAndAmountInWordsFollowTheBill() {
        // The second line of the first seeded bill; its rate is changed to give a fractional
        // total.
        val line = server.store.bills[0].asJsonObject.getAsJsonArray("lines")[1].asJsonObject
        line.addProperty("rate", 26.91) // 4 x 265 + 10 x 26.91 = 1329.1, + 12% GST on 1060 = 1456.3
        try {
            val list = openBills("9000000003", "cust123", R.id.crdmyinvoice)
            list.performItemClick(list.getChildAt(0), 0, 0)
            waitFor("bill html") { shadowOf(screen!!.view!!.findViewById<WebView>(R.id.webpaperprint)).lastLoadedUrl != null }
            val html = htmlFile().readText()
            // 14.0 is the quantity 4 + 10; 1329.1 is the pre-tax sum after the rate change.
            assertTrue(html.contains("<b>14.0</b>") && html.contains("<b>1329.1</b>"))
            // The amount in words drops the fraction: 1456.3 reads as one thousand four hundred
            // fifty six.
            assertTrue(html.contains("<b>Rs. One Thousand Four Hundred Fifty Six Only</b>"))
        } finally {
            // Puts the seeded rate back so the change does not outlive this test.
            line.addProperty("rate", 27)
        }
    }

    @Test
    fun partyLedgerScreenLoadsTheDateWindowAndSharesItAsPdf() {
        val c = server.store.company
        val from = c["FromDate"].asString
        c.addProperty("FromDate", "01/01/2024 12:00:00 AM") // leaves out the opening balance of 01/04/2023
        try {
            login("9000000003", "cust123")
            // Sets, in the SharedKeys preferences, the party the ledger screen is opened for.
            activity.getSharedPreferences("SharedKeys", Context.MODE_PRIVATE).edit()
                .putString("partyid", "1").putString("PartyName", "Anil Patel").commit()
            val ledger: PartyKhatavahiActivity
            synchronized(server.store) { // the stand-in answers the load after share is tapped
                // setup() sends the load request; the share tap also happens while the server is
                // held, before any ledger data has arrived.
                ledger = Robolectric.buildActivity(PartyKhatavahiActivity::class.java, Intent().putExtra("Type", "Sale")).setup().get()
                ledger.findViewById<View>(R.id.fabsharekhatavahi).performClick()
            }
            Thread.sleep(3000) // the PDF is built while the loaded ledger still waits for the main thread
            val share = ledger.findViewById<View>(R.id.fabsharekhatavahi)
            // Totals show two decimals: 2000.00 credit, and 1457.00 debit, because the 1500
            // opening falls outside the window.
            waitFor("ledger") { ledger.findViewById<TextView>(R.id.txttotalcredit).text.toString() == "2000.00" }
            assertEquals("1457.00", ledger.findViewById<TextView>(R.id.txttotaldebit).text.toString())
            // Takes the early tap's intent off the queue, so the next intent checked comes from
            // the second tap, made after the data loaded.
            waitFor("first share") { shadowOf(ledger).nextStartedActivity != null }
            share.performClick()
            var sent: Intent? = null
            waitFor("second share") { sent = shadowOf(ledger).nextStartedActivity; sent != null }
            assertEquals(Intent.ACTION_SEND, sent!!.action)
            // The shared file; its first page must hold the company header and the windowed
            // totals, but not 1500.00.
            val pdf = File(Environment.getExternalStorageDirectory(), "MyFiles/Khatavahi.pdf")
            val text = PdfTextExtractor.getTextFromPage(PdfReader(pdf.absolutePath), 1)
            assertTrue(text, text.contains("Zenvino Traders") && text.contains("14 Station Road") && text.contains("9000000001"))
            assertTrue(text, text.contains("1457.00") && text.contains("2000.00") && !text.contains("1500.00"))
        } finally {
            c.addProperty("FromDate", from)
        }
    }
}
