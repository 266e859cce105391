/*
 * Receives Firebase Cloud Messaging pushes and tokens for the app. Each incoming message's data
 * map becomes a MainActivity intent, shown as a system notification. Each new token is stored and
 * then resent to the server on a timer until a send succeeds. onCreate builds a Dagger component
 * that fills the injected fields, so every other callback relies on it having run first. The token
 * path shares pendingToken, tokenSent and retryTimer between onNewToken, the timer thread and the
 * send callback. handleIntent reports delivery of a push carrying message and user ids before the
 * base class dispatches it, and onDestroy disposes subscriptions and stops the timer.
 */
package ru.obterel.android.firebase

import di.DaggerServiceComponent
import di.ServiceComponent
import dimodule.ServiceModule
import usecase.SendPushTokenUseCase
import usecase.SendReceivedPushNotificationUseCase
import credentials.CredentialStore
import repository.MessagesRepository
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.disposables.CompositeDisposable
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ThreadLocalRandom
import javax.inject.Inject
import ru.obterel.android.ObterelApplication
import ru.obterel.android.MainActivity
import ru.obterel.android.R
import ru.obterel.android.data.cache.AppCache

class FireBaseMessagingService : FirebaseMessagingService() {
    /**
     * Latest token from onNewToken. The timer task reads it on each run, so a newer token replaces
     * the one being retried.
     */
    private var pendingToken: String? = null
    /**
     * Timer driving the retries; null means no retry is pending. It is cancelled and cleared on
     * success, on a new token and in onDestroy.
     */
    private var retryTimer: Timer? = null
    // A TimerTask can be scheduled once, so each timer gets a new one.
    private fun retryTask() = object : TimerTask() {
        override fun run() {
            Log.e("SEND_TOKEN", pendingToken!!)
            registerToken(pendingToken)
        }
    }
    /**
     * Holds the last send result. While true, registerToken does nothing, so remaining timer ticks
     * are no-ops; onNewToken resets it to false.
     */
    private var tokenSent = false
    @Inject
    lateinit var cache: AppCache

    @Inject
    lateinit var credentialStore: CredentialStore
    @Inject
    lateinit var sendPushTokenUseCase: SendPushTokenUseCase

    @Inject
    lateinit var sendReceivedPushNotificationUseCase: SendReceivedPushNotificationUseCase
    @Inject
    lateinit var messagesRepository: MessagesRepository

    /**
     * Holds send subscriptions so onDestroy can dispose them. It is replaced with a new instance
     * once it has been disposed.
     */
    private var disposables = CompositeDisposable()
    private lateinit var serviceComponent: ServiceComponent

    /**
     * Logs the payload, then hands the data map and the optional notification part to
     * showNotification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, remoteMessage.messageId!!)

        remoteMessage.notification?.let { notification ->
            Log.d(TAG, "Notification Message TITLE: ${notification.title}")
            Log.d(TAG, "Notification Message BODY: ${notification.body}")
        }

        Log.d(TAG, "Notification Message DATA: ${remoteMessage.data}")

        showNotification(remoteMessage.data, remoteMessage.notification)
    }

    /**
     * The token is stored before the login check. With no access token, nothing is sent and no
     * timer starts.
     */
    override fun onNewToken(token: String) {
        pendingToken = token
        Log.e("NEW_TOKEN", token)
        credentialStore.pushToken = token
        if (credentialStore.accessToken == null) return
        // Resetting the flag lets a new token be sent even if the previous one was accepted. The
        // old timer is cancelled so only one retry loop runs, and the initial delay of 0 makes the
        // first attempt immediate.
        tokenSent = false
        retryTimer?.cancel()
        retryTimer = null
        retryTimer = Timer()
        // Retries sending the token every minute until the server accepts it
        retryTimer?.schedule(retryTask(), 0, 60 * 1000)
        super.onNewToken(token)
    }

    /**
     * Runs on the timer's thread and sends only while unconfirmed and logged in. A success value
     * of false keeps the timer running for another try, while true stops it. An error leaves
     * tokenSent false, so the next tick retries.
     */
    private fun registerToken(token: String?) {
        if (!tokenSent && credentialStore.accessToken != null) {
            // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one
            // is needed for the send to run.
            if (disposables.isDisposed) {
                disposables.clear()
                disposables = CompositeDisposable()
            }
            disposables.add(sendPushTokenUseCase.execute(token!!, cache.deviceId)
                .subscribe({ success ->
                    tokenSent = success
                    retryTimer?.cancel()
                    retryTimer = null
                }, {
                    tokenSent = false
                }))
        }
    }
    /**
     * Posts one notification per push, or none when buildPendingIntent returns null. The id is the
     * hash of message_id when present, otherwise a random non-negative int, so a repeat of the
     * same message_id replaces its earlier notification under the fixed tag.
     */
    private fun showNotification(
        pushBody: Map<String, String>,
        notification: RemoteMessage.Notification?
    ) {

        pushBody.forEach {
            Log.d("PUSH   ", it.key + ":"+it.value)
        }

        val actionType = MainActivity.ActionType.find(pushBody["action"])?: MainActivity.ActionType.APP_LAUNCH
        val notificationId = pushBody["message_id"]?.hashCode()
        val pendingIntent = buildPendingIntent(pushBody)?: return
        val notificationBuilder = buildNotification(notification?.title, notification?.body, pendingIntent)
        val id = notificationId?: ThreadLocalRandom.current().nextInt(0, Int.MAX_VALUE)
        // For chat pushes, the chat list is refreshed and the notification id is cached under the
        // push's id value.
        if(actionType==MainActivity.ActionType.SHOW_CHAT){
            messagesRepository.chats().refresh()
            cache.putMessageId(pushBody["id"], id)
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            "ru.obterel.android.push.TAG",
            id,
            notificationBuilder
        )
    }

    /**
     * Builds for the channel whose id is the push_channel_message string. A body over 40
     * characters gets BigTextStyle so the full text shows when expanded: 41 characters expands, 40
     * stays plain.
     */
    private fun buildNotification(
        title: String?,
        body: String?,
        pendingIntent: PendingIntent
    ): Notification {
        val notificationBuilder = NotificationCompat
            .Builder(this, getString(R.string.push_channel_message))
            .setSmallIcon(R.drawable.ic_stat_logo_mono)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(body)
            .setGroup("ru.obterel.android.push.group.MESSAGE")
            .setContentIntent(pendingIntent)

        if (body != null && body.length > 40) {
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }

        return notificationBuilder.build()
    }

    /**
     * Maps the action field to MainActivity extras, falling back to APP_LAUNCH when the action is
     * unknown or absent. Ids are parsed with toInt, which throws NumberFormatException on
     * non-numeric data. A null result, returned when an action's required id is absent, suppresses
     * the notification.
     */
    private fun buildPendingIntent(pushBody: Map<String, String>): PendingIntent? {
        val intent = Intent(applicationContext, MainActivity::class.java)
        // If MainActivity is already running, activities above it are cleared and the existing
        // instance receives the intent instead of a new one being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        val action = MainActivity.ActionType.find(pushBody["action"])?: MainActivity.ActionType.APP_LAUNCH
        intent.putExtra("ru.goulash.pingvi.extra.NAVIGATION.ACTION",
            action.key)

        when (action) {
            MainActivity.ActionType.SHOW_ORDER,
            MainActivity.ActionType.SCORE_ORDER -> {
                val orderId = pushBody["order_id"] ?: return null
                intent.putExtra(
                    "ru.goulash.pingvi.extra.NAVIGATION.ORDER_ID",
                    orderId.toInt()
                )
            }

            MainActivity.ActionType.SHOW_CATEGORY -> {
                val categoryId = pushBody["category_id"] ?: return null
                intent.putExtra(
                    "ru.goulash.pingvi.extra.NAVIGATION.CATEGORY_ID",
                    categoryId.toInt()
                )
            }

            // A product push needs both category and product ids; if either is missing, the result
            // is null.
            MainActivity.ActionType.SHOW_PRODUCT -> {
                val categoryId = pushBody["category_id"] ?: return null
                val productid = pushBody["product_id"] ?: return null
                intent.putExtra(
                    "ru.goulash.pingvi.extra.NAVIGATION.CATEGORY_ID",
                    categoryId.toInt()
                )
                intent.putExtra(
                    "ru.goulash.pingvi.extra.NAVIGATION.PRODUCT_ID",
                    productid.toInt()
                )
            }
            // The feedback Bundle carries department_url, which is null when the push lacks that
            // key.
            MainActivity.ActionType.SHOW_PUSH_FEEDBACK -> {
                intent.putExtra(
                    "ru.goulash.pingvi.extra.NAVIGATION.FEEDBACK_PUSH",
                    buildFeedbackExtras(pushBody)
                )
            }
            else -> {}
        }
        // Extras are ignored when matching PendingIntents, so the request code comes from the push's
        // data: each different push gets its own, and FLAG_UPDATE_CURRENT rewrites only that of an
        // identical one. FLAG_IMMUTABLE exists only from API 23.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getActivity(
            this,
            pushBody.hashCode(),
            intent,
            flags
        )
    }

    private fun buildFeedbackExtras(pushBody: Map<String, String>): Bundle? =
        bundleOf("ru.goulash.pingvi.extra.FEEDBACK_PUSH.URL" to pushBody["department_url"])

    private fun createServiceModule() = ServiceModule(this)



    /**
     * Builds the ServiceComponent from the application's AppComponent plus a ServiceModule for
     * this service. The Application must be ObterelApplication, or the cast throws
     * ClassCastException.
     */
    private fun injectDependencies() {
        serviceComponent = DaggerServiceComponent.builder()
            .appComponent((application as ObterelApplication).appComponent)
            .serviceModule(createServiceModule()).build()
        serviceComponent.inject(this)
    }

    /**
     * Runs for every incoming intent before the base class processes it. A received-confirmation
     * is sent only when both message_id and user_id extras are present, and its subscription is
     * kept in disposables.
     */
    override fun handleIntent(intent: Intent?) {
        val messageId = intent?.extras?.getString("message_id")
        val userId = intent?.extras?.getString("user_id")
        if (messageId != null && userId != null) {
            disposables.add(sendReceivedPushNotificationUseCase.execute(messageId, userId).subscribe())
        }
        super.handleIntent(intent)
    }

    /**
     * Injection happens before the base onCreate, so the fields are set before any later callback
     * uses them.
     */
    override fun onCreate() {
        injectDependencies()
        serviceComponent.inject(this)
        super.onCreate()
    }

    /**
     * Disposing cancels outstanding token and delivery calls. Cancelling the timer stops retries
     * from outliving the service.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed){
            disposables.dispose()
        }
        retryTimer?.cancel()
        retryTimer = null
        super.onDestroy()
    }

    companion object {

        private const val TAG = "MsgService"
    }
}
