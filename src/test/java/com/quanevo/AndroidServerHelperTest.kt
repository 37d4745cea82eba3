/*
 * Robolectric tests that send GET requests through AndroidServerHelper to a local JDK HttpServer
 * and read the callbacks recorded in NativeGameShadows.replies. The server answers "hello" with
 * status 200 on /ok and 404 on any other path, and it counts the requests it has served. The tests
 * cover the success callback, the error callback for a 404 and for a refused connection, no
 * callback when both addresses are 0, and a check that requests are expected to share one Volley
 * queue.
 */
package com.quanevo

import android.os.Looper
import com.android.volley.CacheDispatcher
import com.quanevo.bfg.placeholder.server.AndroidServerHelper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class AndroidServerHelperTest {
    /**
     * Port 0 lets the operating system pick a free port; base reads that port back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val handled = AtomicInteger()
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun startServer() {
        // The reply list is shared by every test, so it is emptied before each one.
        NativeGameShadows.replies.clear()
        server.createContext("/") { exchange ->
            val body = "hello".toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/ok") 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            // Counted only after the body is written, so handled == 2 means both responses went
            // out.
            handled.incrementAndGet()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    // Volley answers on the main looper: idle it until the reply has arrived.
    private fun waitFor(condition: () -> Boolean) {
        // A 5-second limit means a reply that never comes fails the assertion instead of hanging
        // the test.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun bodyReachesTheSuccessCallback() {
        // 11 is passed as the success address and 12 as the error address; the success reply must
        // carry 11 and the body.
        AndroidServerHelper.getRequest("$base/ok", 11, 12)
        waitFor { NativeGameShadows.replies.isNotEmpty() }

        assertEquals(listOf(Triple("complete", 11L, "hello")), NativeGameShadows.replies)
    }

    @Test
    fun notFoundAndRefusedReachTheErrorCallback() {
        // The port is bound and then closed at once, so nothing listens on it and the connection
        // is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        AndroidServerHelper.getRequest("$base/missing", 11, 12)
        // Waiting after each request fixes the order of the replies, so the list can be compared
        // in order.
        waitFor { NativeGameShadows.replies.size == 1 }
        AndroidServerHelper.getRequest("http://127.0.0.1:$closedPort/ok", 21, 22)
        waitFor { NativeGameShadows.replies.size == 2 }

        // Only the kind and the address are compared, because the error text comes from the
        // failure and is not fixed.
        assertEquals(listOf("error" to 12L, "error" to 22L), NativeGameShadows.replies.map { it.first to it.second })
    }

    @Test
    fun addressZeroMakesNoCallback() {
        AndroidServerHelper.getRequest("$base/ok", 0, 0)
        AndroidServerHelper.getRequest("$base/missing", 0, 0)
        waitFor { handled.get() == 2 }
        // This condition never holds, so the looper is idled for the full 5 seconds and any late
        // callback would already be recorded.
        waitFor { false }

        assertEquals(0, NativeGameShadows.replies.size)
    }

    @Test
    fun requestsShareOneQueue() {
        // A started Volley RequestQueue runs one CacheDispatcher thread, so more than one new
        // thread would mean the two requests built separate queues.
        fun cacheThreads() = Thread.getAllStackTraces().keys.count { it is CacheDispatcher }
        val before = cacheThreads()
        AndroidServerHelper.getRequest("$base/ok", 11, 12)
        AndroidServerHelper.getRequest("$base/ok", 21, 22)
        waitFor { NativeGameShadows.replies.size == 2 }

        assertTrue(cacheThreads() - before <= 1)
    }
}
