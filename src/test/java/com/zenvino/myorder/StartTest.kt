/*
 * Robolectric tests of app start: the splash screen is current first, then the login screen
 * appears, and an admin account can log in.
 */
package com.zenvino.myorder

import com.zenvino.myorder.Fragment.LoginFragment
import com.zenvino.myorder.Fragment.SplashScreen
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun startShowsSplashThenLogin() {
        assertTrue(screen is SplashScreen)
        val login = waitForScreen<LoginFragment>()
        assertTrue(texts(login.view!!).contains("Login"))
    }

    @Test
    fun adminLogsInToDashboard() {
        login("9000000001", "admin123")
    }
}
