/*
 * Robolectric tests for FireBaseMessagingService, driven directly through onNewToken for token
 * refreshes and through handleIntent with a hand-built receive intent for incoming messages. They
 * check that a token is stored but sent to the stub server only once an access token exists, and
 * that overlapping sends raise no Rx errors. They also check that a notification opens
 * MainActivity with the push's navigation extras, and that a chat push caches its message id,
 * refreshes chats and reports receipt.
 */
package ru.obterel.android.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import credentials.CredentialStore
import io.reactivex.plugins.RxJavaPlugins
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.obterel.android.AppTest
import ru.obterel.android.MainActivity
import ru.obterel.android.data.cache.AppCache

class FireBaseMessagingServiceTest : AppTest() {
    /**
     * Built through Robolectric with create(), so onCreate has run before any call.
     */
    private val service by lazy { Robolectric.buildService(FireBaseMessagingService::class.java).create().get() }
    private val notifications by lazy { shadowOf(app.getSystemService(NotificationManager::class.java)) }

    /**
     * Builds a receive intent with a random message id plus a notification title and body; each
     * data pair becomes an extra for the service to read as payload.
     */
    private fun push(vararg data: Pair<String, String>) = service.handleIntent(
        Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", UUID.randomUUID().toString())
            .putExtra("gcm.notification.e", "1")
            .putExtra("gcm.notification.title", "Order")
            .putExtra("gcm.notification.body", "Your order is on its way to you, wait a bit")
            .apply { data.forEach { putExtra(it.first, it.second) } }
    )

    @Test
    fun newTokenIsSavedAndSentForSignedInUser() {
        val deviceId = AppCache(app).deviceId
        service.onNewToken("t1")
        // With no signed-in user the token is only stored; the short sleep gives any send time to
        // show before checking that none arrived.
        Thread.sleep(200)
        assertEquals("t1", CredentialStore(app).pushToken)
        assertTrue(stub.pushTokens.isEmpty())

        CredentialStore(app).accessToken = "access"
        service.onNewToken("t2")
        // With an access token, each new token reaches the server under this device's id.
        waitFor { stub.pushTokens[deviceId] == "t2" }
        service.onNewToken("t3")
        waitFor { stub.pushTokens[deviceId] == "t3" }

        // A refresh while the last send is still on its way: both sends succeed without a crash.
        val errors = CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        // The stub records the token before its answer, which is held back 300 ms, so t4 shows up
        // while its call is still open and t5 is sent during it.
        stub.delay = 300
        service.onNewToken("t4")
        waitFor { stub.pushTokens[deviceId] == "t4" }
        service.onNewToken("t5")
        waitFor { stub.pushTokens[deviceId] == "t5" }
        // Waits past both delayed answers so any late error reaches the handler before the reset.
        Thread.sleep(1000)
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun messageShowsNotificationThatOpensMainActivity() {
        push("action" to "show_order", "order_id" to "7", "message_id" to "m1")
        // Notifications are posted under a fixed tag, with the hash of the push's message_id as
        // their id.
        val notification = notifications.getNotification("ru.obterel.android.push.TAG", "m1".hashCode())
        assertEquals("Order", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your order is on its way to you, wait a bit", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(
            "Your order is on its way to you, wait a bit",
            notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
        )
        // The tap intent carries action and order id as navigation extras, with order_id read from
        // text as an int.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("show_order", tap.getStringExtra("ru.goulash.pingvi.extra.NAVIGATION.ACTION"))
        assertEquals(7, tap.getIntExtra("ru.goulash.pingvi.extra.NAVIGATION.ORDER_ID", 0))

        push("action" to "show_order", "message_id" to "m2")
        // A show_order push without order_id posts no notification, so the count stays at one.
        assertEquals(1, notifications.allNotifications.size)
        // Each push keeps its own target.
        push("action" to "show_order", "order_id" to "8", "message_id" to "m4")
        // tap is m1's saved intent; a later push for order 8 must not overwrite its extra.
        assertEquals(7, tap.getIntExtra("ru.goulash.pingvi.extra.NAVIGATION.ORDER_ID", 0))
    }

    @Test
    fun chatPushRefreshesChatsAndReportsReceipt() {
        stub.chats += """{"id":"c1"}"""
        push("action" to "show_chat", "id" to "c1", "message_id" to "m3", "user_id" to "u1")
        // The chat's latest message id is cached as its hash under message_id_ plus the chat id.
        assertEquals("m3".hashCode(), app.getSharedPreferences("cache", 0).getInt("message_id_c1", 0))
        // The chat refresh and the receipt report run asynchronously, so both are awaited.
        waitFor { service.messagesRepository.chats().value == """[{"id":"c1"}]""" && stub.receipts.isNotEmpty() }
        assertEquals(listOf("m3" to "u1"), stub.receipts)
    }
}
