package com.zenvino.myorder

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zenvino.myorder.Fragment.AppFunctions
import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.LoginFragment
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.time.Duration

/** Runs the app under Robolectric against the in-process stand-in server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Started on first use and then shared by every test in the JVM, so data a test adds to
         * its store must be taken out again.
         */
        val server: ShopServer by lazy { ShopServer.start() }

        /** Points every URL setting of the app at the stand-in server. */
        fun pointApp() {
            val url = server.url()
            Comman.nav.baseUrl = url + "api/"
            Comman.nav.imagebaseurl = url + "images/"
            Comman.nav.AdvertisementUri = url + "ads/"
            AppFunctions.MainUri = url + "svc/"
            AppFunctions.Url = url + "ads/"
            AppFunctions.MainImageUri = url + "images/"
            // Built from MainImageUri, so this line must stay after the one that sets it.
            AppFunctions.AdvertisementUri = AppFunctions.MainImageUri + "advertise/"
        }

        /** The texts of the visible TextViews (buttons included) under v. */
        fun texts(v: View): List<String> = when {
            // A hidden view hides its whole subtree, so nothing under it is collected.
            !v.isShown -> emptyList()
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            // Empty texts are dropped, and the rest come in child order, depth first.
            v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
            else -> emptyList()
        }
    }

    lateinit var activity: MainActivity

    @Before
    fun startApp() {
        // Runs before the activity is built, so its first requests reach the server, and it undoes
        // any test that pointed baseUrl at a dead port.
        pointApp()
        // The app's process-wide state outlives a test here, as it would a screen.
        DashboardFragment.arrcartproductlist.clear()
        Comman.nav.partyid = ""; Comman.nav.cmob = ""; Comman.nav.cpass = ""; Comman.nav.partystateid = 0
        Comman.nav.isimageupload = false; Comman.nav.isupdateproduct = false
        // So does FileProvider's cache of paths, which a new process starts without.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The host's part: Android starts the manifest's providers with the process.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.zenvino.myorder.com.squareup.picasso")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** Runs the main looper until cond holds, letting network threads answer in between. */
    fun waitFor(what: String, cond: () -> Boolean) {
        // A real-time limit of 15 s; on failure the message names the screen then showing.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            // Moves the looper's clock 100 ms so delayed posts run; the short real sleep gives
            // network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; screen ${screen?.javaClass?.simpleName}")
    }

    /** Types the credentials into the real login screen and taps Login. */
    fun typeLogin(mobile: String, password: String): LoginFragment {
        val login = waitForScreen<LoginFragment>()
        login.view!!.findViewById<EditText>(R.id.edtusername).setText(mobile)
        login.view!!.findViewById<EditText>(R.id.edtpassword).setText(password)
        login.view!!.findViewById<View>(R.id.btnlogin).performClick()
        return login
    }

    /** Logs in through the login screen and waits for the dashboard. */
    fun login(mobile: String, password: String): DashboardFragment {
        typeLogin(mobile, password)
        return waitForScreen<DashboardFragment>()
    }

    /**
     * Inline and reified so that the `is F` check holds at run time.
     */
    inline fun <reified F : Fragment> waitForScreen(): F {
        // Also waits for the view, since callers look views up in it straight away.
        waitFor(F::class.java.simpleName) { screen is F && screen!!.view != null }
        return screen as F
    }
}
