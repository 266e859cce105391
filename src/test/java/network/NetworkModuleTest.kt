/*
 * Robolectric tests for the API client that NetworkModule builds, run against the stub server.
 * api() wires it as callers do: an OkHttp client with the credential store and TimeInterceptor,
 * the shared Gson and a ServerErrorLogger. The tests check the headers added to each request, how
 * Gson reads dates and Kotlin nullability, and that of a 404 and a 500 only the 500 goes to the
 * error log.
 */
package network

import com.google.gson.JsonParseException
import credentials.CredentialStore
import errorlog.ServerErrorLogger
import interceptors.TimeInterceptor
import java.util.Date
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.obterel.android.AppTest

class NetworkModuleTest : AppTest() {
    private val store by lazy { CredentialStore(app) }

    private fun api() = NetworkModule.createApi(
        NetworkModule.createHttpClient(store, TimeInterceptor()), NetworkModule.gson, ServerErrorLogger(store), store,
    )

    /**
     * Edits the credentials preferences directly, setting flags that the client built by api()
     * reads.
     */
    private fun prefs() = app.getSharedPreferences("credentials", 0).edit()

    @Test
    fun requestsReachServerWithHeaders() {
        store.accessToken = "token"
        // Tester mode adds X-Tester true; once it is off, the header is left out entirely.
        prefs().putBoolean("tester_mode", true).commit()
        stub.chats += """{"id":"c1"}"""
        assertEquals("""[{"id":"c1"}]""", api().chats().blockingGet())
        val headers = stub.requests.last().headers
        assertEquals("/api/chats", stub.requests.last().path)
        assertTrue(headers["User-Agent"]!!.startsWith("Obterel Android"))
        assertEquals("true", headers["X-Tester"])
        assertEquals("1.53.02", headers["X-App-Version"])
        assertEquals("Bearer token", headers["Authorization"])
        assertTrue(headers["X-Device"] != null && headers["X-Time"] != null)

        prefs().putBoolean("tester_mode", false).commit()
        api().chats().blockingGet()
        assertNull(stub.requests.last().headers["X-Tester"])
        // The logging interceptor comes last in the chain and is set to log nothing.
        val logging = NetworkModule.createHttpClient(store, TimeInterceptor()).interceptors.last() as HttpLoggingInterceptor
        assertEquals(HttpLoggingInterceptor.Level.NONE, logging.level)
    }

    class Sample(val name: String, val note: String?)

    @Test
    fun gsonReadsDatesAndHoldsKotlinNullability() {
        val gson = NetworkModule.gson
        /**
         * An ISO-8601 string with an offset parses to the matching instant, and JSON null gives a
         * null Date.
         */
        assertEquals(Date(1_781_609_400_000), gson.fromJson("\"2026-06-16T14:30:00+03:00\"", Date::class.java))
        assertNull(gson.fromJson("null", Date::class.java))
        assertEquals("a", gson.fromJson("""{"name":"a"}""", Sample::class.java).name)
        /**
         * note is nullable but name is not, so a missing name throws instead of leaving null in a
         * non-null field.
         */
        assertThrows(JsonParseException::class.java) { gson.fromJson("""{"note":"a"}""", Sample::class.java) }
    }

    @Test
    fun serverErrorIsLoggedOtherCodesAreNot() {
        prefs().putString("user_id", "u7").commit()
        val api = api()
        // A 404 is not logged; only the 500 below posts one entry, carrying the failing URL and
        // the stored user id.
        stub.failure = 404
        api.chats().test().await()
        stub.failure = 500
        api.chats().test().await()
        val url = stub.requests.last().requestUrl
        waitFor { stub.errorLogs.isNotEmpty() }
        // Gives any further log post time to arrive before the test asserts there is exactly one.
        Thread.sleep(200)
        assertEquals(
            listOf("""{"app":"shop-mobile","level":"error","message":"$url Server Error","userId":"u7"}"""),
            stub.errorLogs,
        )
    }
}
