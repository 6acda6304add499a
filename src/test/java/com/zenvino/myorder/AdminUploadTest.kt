/*
 * Robolectric tests for the admin's image and name edits. Each test opens its screen by clicking
 * through the menu and hands a picked JPEG straight to the screen's onActivityResult in place of a
 * gallery. It then checks the file or list held by the test server as well as the screen's grids.
 * Uploads are awaited on AsyncTask's pool. Tests that add or rename entries on the server put them
 * back in finally.
 */
package com.zenvino.myorder

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.zenvino.myorder.Fragment.AppFunctions
import com.zenvino.myorder.Fragment.CityListFragment
import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.ItemListFragment
import com.zenvino.myorder.Fragment.OrderFragment
import com.zenvino.myorder.Fragment.PartyListFragment
import com.zenvino.myorder.Fragment.MenuFragment
import com.zenvino.myorder.Fragment.ProductFragment
import com.zenvino.myorder.Fragment.UpdateItem
import com.zenvino.myorder.Fragment.UpdateProductFragment
import com.zenvino.myorder.Fragment.UploadAdvertisement
import com.zenvino.myorder.Fragment.ViewAllCompanyFragment
import com.zenvino.myorder.Fragment.ViewAllGroupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.concurrent.ThreadPoolExecutor
import javax.imageio.ImageIO

/** The admin uploads and deletes advertisements, replaces company/group/product images and renames items. */
class AdminUploadTest : AppTest() {
    /**
     * Logs in as admin, then opens the menu and then the product card, waiting for each screen
     * before its next tap.
     */
    private fun openProduct(): ProductFragment {
        login("9000000001", "admin123").view!!.findViewById<View>(R.id.btnmenu).performClick()
        waitForScreen<MenuFragment>().view!!.findViewById<View>(R.id.crdmnproduct).performClick()
        return waitForScreen()
    }

    /** The host's part: the gallery returns a real JPEG file the user picked. */
    private fun pick(frag: Fragment, name: String, color: Int) =
        frag.onActivityResult(1000, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("image", Uri.fromFile(jpeg(name, color))) })

    /** A gallery that returns a single pick through getData() only. */
    private fun pickOne(frag: Fragment, uri: Uri) = frag.onActivityResult(1000, Activity.RESULT_OK, Intent().setData(uri))

    /**
     * Writes a 16 by 16 image of a single colour, saved as JPEG at quality 90. The different
     * colours keep each upload's bytes apart from the file it replaces.
     */
    private fun jpeg(name: String, color: Int) = File(activity.cacheDir, name).apply {
        outputStream().use { out ->
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.JPEG, 90, out)
        }
    }

    /** Waits until no upload task runs, then lets their results reach the screen. */
    private fun waitUploadsDone() {
        // Uploads are taken to run on AsyncTask.THREAD_POOL_EXECUTOR. activeCount is only an
        // estimate, and zero means no thread was running a task when it was read.
        waitFor("uploads done") { (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).activeCount == 0 }
        // Idling the main looper lets the results the tasks posted update the adapters.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks the two-byte start marker every JPEG file begins with. Null arrays and files of two
     * bytes or fewer fail.
     */
    private fun isJpeg(b: ByteArray?) = b != null && b.size > 2 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte()

    /** Taps the grid cell showing text, as the adapters listen on the cell itself. */
    private fun tapCell(grid: AdapterView<*>, text: String) {
        // Waits until a drawn cell carries the text, since a grid has children only for cells it
        // has laid out.
        waitFor("cell $text") { (0 until grid.childCount).any { texts(grid.getChildAt(it)).contains(text) } }
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
    }

    /**
     * The uploaded ad must appear in the grid, be stored as a JPEG and be served at
     * AppFunctions.Url plus its name. It must then go away again through select and delete.
     */
    @Test
    fun adminUploadsAndDeletesAnAdvertisement() {
        openProduct().view!!.findViewById<View>(R.id.crduploadadvertise).performClick()
        val frag = waitForScreen<UploadAdvertisement>()
        val grid = frag.view!!.findViewById<AdapterView<*>>(R.id.grdproducts)
        val before = server.store.ads.toList()
        // The grid is ready once its adapter shows as many ads as the server held.
        waitFor("ad list") { grid.adapter != null && grid.adapter.count == before.size }

        // With camera and storage already granted, the add button is expected to go straight to
        // the gallery pick.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        frag.view!!.findViewById<View>(R.id.fabadd).performClick()
        waitFor("gallery") { shadowOf(activity).nextStartedActivityForResult?.intent?.action == Intent.ACTION_PICK }
        pick(frag, "ad.jpg", Color.RED)
        waitFor("uploaded") { grid.adapter.count == before.size + 1 }
        // The new file name is the one entry the store gained; single() fails if there is none or
        // more than one.
        val name = (server.store.ads - before).single()
        assertTrue(isJpeg(server.file("advertise/$name")))
        assertTrue(isJpeg(URL(com.zenvino.myorder.Fragment.AppFunctions.Url + name).readBytes()))

        // The new ad comes first; long-press selects it, the delete button removes it on the server.
        waitFor("grid drawn") { grid.childCount > 0 }
        grid.getChildAt(0).findViewById<View>(R.id.imgproduct).performLongClick()
        // The long-press selects the cell, and the header counts the selection.
        assertEquals("1 Items Selected", frag.view!!.findViewById<TextView>(R.id.txtselecteditems).text.toString())
        frag.view!!.findViewById<View>(R.id.imgbtnclear).performClick()
        waitFor("deleted") { grid.adapter.count == before.size }
        // The list equals the earlier one in order as well, so only the new ad was removed.
        assertEquals(before, server.store.ads.toList())
    }

    /**
     * Replacing the image of company 2 must change its stored file. A rename must then reach the
     * company list the dashboard loads afresh.
     */
    @Test
    fun adminReplacesCompanyImageAndRenamesIt() {
        openProduct().view!!.findViewById<View>(R.id.crduploadcompany).performClick()
        tapCell(waitForScreen<ViewAllCompanyFragment>().view!!.findViewById(R.id.grdviewallitem), "Tata")
        val upd = waitForScreen<UpdateItem>()
        val old = server.file("company/2.jpg")
        pick(upd, "company.jpg", Color.BLUE)
        // Waits for the stored bytes to differ from before, since the file already existed.
        waitFor("company image stored") { !server.file("company/2.jpg").contentEquals(old) }
        assertTrue(isJpeg(server.file("company/2.jpg")))

        // The company's JSON entry is held so that finally can restore its name whatever fails.
        val tata = server.store.companies.map { it as JsonObject }.first { it["CompanyId"].asString == "2" }
        try {
            upd.view!!.findViewById<EditText>(R.id.edtupdatename).setText("Tata Consumer")
            upd.view!!.findViewById<View>(R.id.btnupdatename).performClick()
            waitFor("rename") { ShadowToast.getTextOfLatestToast() == "Name updated" }
            // The server's later lists show the new name, as the dashboard reloads them.
            activity.supportFragmentManager.popBackStackImmediate()
            activity.supportFragmentManager.popBackStackImmediate()
            activity.supportFragmentManager.popBackStackImmediate()
            activity.supportFragmentManager.popBackStackImmediate()
            waitForScreen<DashboardFragment>()
            // arrcmplist is replaced by the company reply, so the new name shows there once the
            // reload ends.
            waitFor("new name listed") { DashboardFragment.arrcmplist.any { it.CompanyName == "Tata Consumer" } }
        } finally {
            tata.addProperty("CompanyName", "Tata")
        }
    }

    /**
     * Checks that replacing product 2's image through the group path stores a new JPEG.
     */
    @Test
    fun adminReplacesProductImageThroughGroupItems() {
        // Item lists need a party: the Admin picks one first (Order, new order, city, party).
        login("9000000001", "admin123").view!!.findViewById<View>(R.id.btnmenu).performClick()
        waitForScreen<MenuFragment>().view!!.findViewById<View>(R.id.crdmnorder).performClick()
        waitForScreen<OrderFragment>().view!!.findViewById<View>(R.id.crdneworder).performClick()
        tapCell(waitForScreen<CityListFragment>().view!!.findViewById(R.id.lstcitylist), "Ahmedabad")
        // The party list reuses the lstcitylist id for its list view.
        tapCell(waitForScreen<PartyListFragment>().view!!.findViewById(R.id.lstcitylist), "Shree Ganesh Stores")
        waitForScreen<DashboardFragment>().view!!.findViewById<View>(R.id.btnmenu).performClick()
        waitForScreen<MenuFragment>().view!!.findViewById<View>(R.id.crdmnproduct).performClick()
        waitForScreen<ProductFragment>().view!!.findViewById<View>(R.id.crduploadproduct).performClick()
        waitForScreen<UpdateProductFragment>().view!!.findViewById<View>(R.id.crduploadgroup).performClick()
        tapCell(waitForScreen<ViewAllGroupFragment>().view!!.findViewById(R.id.grdviewallitem), "Dairy")
        // On this path, tapping an item cell opens UpdateItem rather than a shopping screen.
        tapCell(waitForScreen<ItemListFragment>().view!!.findViewById(R.id.grdviewallitem), "Amul Cheese Slices")
        val upd = waitForScreen<UpdateItem>()
        val old = server.file("productimages/2.jpg")
        pick(upd, "product.jpg", Color.GREEN)
        waitFor("product image stored") { !server.file("productimages/2.jpg").contentEquals(old) }
        assertTrue(isJpeg(server.file("productimages/2.jpg")))
    }

    /**
     * A cancelled pick and an empty name must each show a toast and change nothing on the server.
     */
    @Test
    fun failedPicksAndRenamesShowWhy() {
        openProduct().view!!.findViewById<View>(R.id.crduploadgroup).performClick()
        tapCell(waitForScreen<ViewAllGroupFragment>().view!!.findViewById(R.id.grdviewallitem), "Grocery")
        val upd = waitForScreen<UpdateItem>()
        // Null data is passed, as a cancelled gallery returns.
        upd.onActivityResult(1000, Activity.RESULT_CANCELED, null)
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast())
        upd.view!!.findViewById<EditText>(R.id.edtupdatename).setText("")
        upd.view!!.findViewById<View>(R.id.btnupdatename).performClick()
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "Name is empty" }
        // No group name on the server became empty.
        assertFalse(server.store.groups.any { (it as JsonObject)["GroupName"].asString.isEmpty() })
    }

    /**
     * Each single pick must upload exactly once, even when a second pick comes while the first
     * upload's reply has not yet reached the screen.
     */
    @Test
    fun singlePicksUploadOnceEachEvenWhileEarlierOnesRun() {
        openProduct().view!!.findViewById<View>(R.id.crduploadadvertise).performClick()
        val frag = waitForScreen<UploadAdvertisement>()
        val grid = frag.view!!.findViewById<AdapterView<*>>(R.id.grdproducts)
        val before = server.store.ads.toList()
        try {
            waitFor("ad list") { grid.adapter != null && grid.adapter.count == before.size }
            // One image, returned as a content Uri that has no file path behind it.
            pickOne(frag, FileProvider.getUriForFile(activity, "com.zenvino.myorder.my.package.name.provider", jpeg("one.jpg", Color.RED)))
            // Its upload reaches the server while its reply still waits for the screen; then a second pick.
            val end = System.currentTimeMillis() + 15000
            // Polls the store directly, without idling the main looper, for up to 15 seconds, so
            // the first reply stays queued for the screen.
            while (server.store.ads.size == before.size && System.currentTimeMillis() < end) Thread.sleep(20)
            // The stored image is the one picked, 16 pixels wide.
            assertEquals(16, ImageIO.read(server.file("advertise/" + (server.store.ads - before).single())!!.inputStream()).width)
            // The second pick, sent as a clip, comes while the first reply still waits.
            pick(frag, "two.jpg", Color.BLUE)
            waitUploadsDone()
            // Exactly two new ads means the second pick did not upload the first image again.
            assertEquals(before.size + 2, server.store.ads.size)
            assertEquals(before.size + 2, grid.adapter.count)
            // An empty upload grid means both uploads were taken as done.
            assertEquals(0, frag.myuploadgridadapter.count)
        } finally {
            // retainAll drops every name added here, however many uploads landed.
            server.store.ads.retainAll(before)
        }
    }

    /**
     * A single file-Uri pick replaces group 2's image. Then, with uploads pointed at an address
     * that fails, a second pick is kept in the upload grid.
     */
    @Test
    fun singlePickReplacesGroupImageAndAFailedUploadStaysPending() {
        openProduct().view!!.findViewById<View>(R.id.crduploadgroup).performClick()
        tapCell(waitForScreen<ViewAllGroupFragment>().view!!.findViewById(R.id.grdviewallitem), "Grocery")
        val upd = waitForScreen<UpdateItem>()
        val old = server.file("group/2.jpg")
        pickOne(upd, Uri.fromFile(jpeg("group.jpg", Color.YELLOW)))
        waitFor("group image stored") { !server.file("group/2.jpg").contentEquals(old) }
        waitUploadsDone()
        // A successful upload leaves nothing in the upload grid.
        assertEquals(0, upd.myuploadgridadapter.count)

        // Only uploads made from here on go to the failing address; the first one has already
        // finished.
        AppFunctions.MainUri = "http://127.0.0.1:1/svc/"
        pickOne(upd, Uri.fromFile(jpeg("group2.jpg", Color.CYAN)))
        waitUploadsDone()
        // The failed image stays as the single entry in the upload grid.
        assertEquals(1, upd.myuploadgridadapter.count)
    }
}
