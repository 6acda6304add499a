/*
 * Hosts every screen as a fragment in R.id.container, starting with SplashScreen, and chooses what
 * a back press does from the type of the fragment currently in that container. displayFragment
 * swaps fragments without adding to the back stack, so order history, order and menu return along
 * a fixed chain coded in onBackPressed. The companion object's isloading flag is shared by all
 * callers and holds back navigation on list screens while true.
 */
package com.zenvino.myorder

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zenvino.myorder.Fragment.DashboardFragment
import com.zenvino.myorder.Fragment.InformationFragment
import com.zenvino.myorder.Fragment.ItemListFragment
import com.zenvino.myorder.Fragment.LoginFragment
import com.zenvino.myorder.Fragment.MenuFragment
import com.zenvino.myorder.Fragment.OrderFragment
import com.zenvino.myorder.Fragment.OrderHistroyFragment
import com.zenvino.myorder.Fragment.SplashScreen
import com.zenvino.myorder.Fragment.ViewAllCompanyFragment
import com.zenvino.myorder.Fragment.ViewAllGroupFragment
import com.google.android.material.snackbar.Snackbar

class MainActivity : AppCompatActivity() {
    lateinit var sharedkeys: SharedPreferences
    /**
     * True only between a first back press on the dashboard or login screen and either a second
     * press or the AskExit reset five seconds later.
     */
    var WantToExit: Boolean? = false
    var AskExitHandler: Handler = Handler()
    /**
     * Posted with a 5000 ms delay on the first press; clearing the flag makes the next press start
     * the two-press sequence again.
     */
    var AskExit: Runnable = object : Runnable {
        override fun run() {
            WantToExit = false
        }
    }

    companion object {
        var desktoptype: Int = 0;
        /**
         * While true, back presses on the company and group lists are ignored, and on the item
         * list and order history they only show "Please Wait".
         */
        var isloading: Boolean = false
        /**
         * Blames a failure on the server when a network is available and on the connection
         * otherwise, shown as a long Snackbar anchored to v.
         */
        fun checkinternet(cxt: Context, v: View) {
            if (isNetworkAvailable(cxt)) {
                Snackbar.make(
                    v,
                    "Server Issue..., Please Try After Some Time",
                    Snackbar.LENGTH_LONG
                )
                    .show()
            } else {
                Snackbar.make(
                    v,
                    "Please check your internet connection and try again",
                    Snackbar.LENGTH_LONG
                )
                    .show()
            }
        }

        /**
         * Returns false for a null context. On API 23 and newer, the active network counts only if
         * it has a cellular, Wi-Fi or Ethernet transport, so any other transport gives false;
         * older versions rely on NetworkInfo.isConnected.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // Null when there is no active network, which falls through to false.
                if (capabilities != null) {
                    when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            return true
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            return true
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            return true
                        }
                    }
                }
            } else {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    return true
                }
            }
            return false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        displayFragment(SplashScreen())
    }

    fun displayFragment(fment: Fragment) {
        // replace without addToBackStack removes the previous fragment and leaves the back stack
        // unchanged.
        supportFragmentManager.beginTransaction().replace(R.id.container, fment).commit()
    }

    override fun onBackPressed() {
        val fment = supportFragmentManager.findFragmentById(R.id.container)
        // Example: a press at 0 s sets WantToExit and shows the toast; another at 3 s finishes the
        // activity, but one at 6 s, after AskExit has run, only shows the toast again.
        if (fment is DashboardFragment || fment is LoginFragment) {
            // A second back press within 5 seconds closes the app
            if (WantToExit == true) {
                AskExitHandler.removeCallbacks(AskExit)
                finish()
                return
            }
            WantToExit = true
            Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show()
            AskExitHandler.postDelayed(AskExit, 5000)
        } else if (fment is ViewAllCompanyFragment || fment is ViewAllGroupFragment) {
            if (!isloading) {
                // Pops an entry if one exists; with an empty stack the default handling runs,
                // which finishes the activity.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    super.onBackPressed()
                }
            }
        } else if (fment is ItemListFragment) {
            if (!isloading) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    super.onBackPressed()
                }
            } else {
                Toast.makeText(applicationContext, "Please Wait", Toast.LENGTH_SHORT).show()
            }
        } else if (fment is OrderHistroyFragment) {
            if (!isloading) {
                // Order history, order and menu each go to a fixed parent, ending at the
                // dashboard, since displayFragment leaves no back-stack entry to pop.
                displayFragment(OrderFragment())
            } else {
                Toast.makeText(applicationContext, "Please Wait", Toast.LENGTH_SHORT).show()
            }
        } else if (fment is OrderFragment) {
            displayFragment(MenuFragment())
        } else if (fment is MenuFragment) {
            displayFragment(DashboardFragment())
        } else if (fment is InformationFragment) {
            // Forces portrait before leaving the information screen, then applies default back
            // handling.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onBackPressed();
        } else {
            super.onBackPressed()
        }
    }
}
