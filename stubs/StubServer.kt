package stubs

import java.io.File
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the servers that can't be reached here, on this machine: the shop API (push tokens,
 * push receipts, chats), its error-log server and the SBP bank directory (c2bmembers.json beside
 * this file). It keeps what it is sent. start() points the app's base URLs at it through the system
 * property obterel.server.
 */
class StubServer : Dispatcher() {
    private val server = MockWebServer()

    /** Push tokens by device id. */
    val pushTokens = ConcurrentHashMap<String, String>()
    val receipts = CopyOnWriteArrayList<Pair<String, String>>()
    val errorLogs = CopyOnWriteArrayList<String>()
    val chats = CopyOnWriteArrayList<String>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    /** While set, the shop API answers every call with this code. */
    @Volatile
    var failure: Int? = null

    /** Milliseconds that each answer waits. */
    @Volatile
    var delay = 0L

    fun start() {
        server.dispatcher = this
        server.start()
        System.setProperty("obterel.server", server.url("/").toString())
    }

    fun stop() {
        System.clearProperty("obterel.server")
        server.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        val body = request.body.readUtf8()
        val form = body.split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val path = request.requestUrl!!.encodedPath
        failure?.takeIf { path.startsWith("/api/") }?.let { return MockResponse().setResponseCode(it) }
        return when (path) {
            "/api/push/token" -> ok("true").also { pushTokens[form.getValue("device_id")] = form.getValue("token") }
            "/api/push/received" -> ok("").also { receipts += form.getValue("message_id") to form.getValue("user_id") }
            "/api/chats" -> ok(chats.joinToString(",", "[", "]"))
            "/log" -> ok("").also { errorLogs += body }
            "/proxyapp/c2bmembers.json" -> ok(File("stubs/c2bmembers.json").readText())
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun ok(body: String) = MockResponse().setBody(body).setHeadersDelay(delay, TimeUnit.MILLISECONDS)
}
