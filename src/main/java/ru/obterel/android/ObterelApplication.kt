/*
 * Builds the app's Dagger graph at startup, before any activity or service runs, and registers the
 * push notification channel on Android 8 and later.
 */
package ru.obterel.android

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import di.AppComponent
import di.AppModule
import di.DaggerAppComponent

class ObterelApplication : Application() {

    /**
     * Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        // The push service posts to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string is both the channel id and its visible name.
            val channel = getString(R.string.push_channel_message)
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }
}
