package com.callerix.android.shopping

import android.os.Looper
import com.callerix.android.shopping.stubserver.ApiStubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/** Runs each test against a fresh API server stand-in; Koin is stopped with each test's Application. */
abstract class ScreenTest {
    lateinit var server: ApiStubServer

    @Before fun startServer() {
        server = ApiStubServer()
    }

    @After fun stop() {
        server.close()
        stopKoin()
    }

    /** Lets the main thread run until the condition holds, as answers arrive from the server. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }
}
