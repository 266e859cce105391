package ru.obterel.android.data.cache

import android.content.Context
import java.util.UUID
import javax.inject.Inject

class AppCache @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE)

    /** Made on the first read and kept from then on. */
    val deviceId: String
        get() = prefs.getString(DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(DEVICE_ID, it).apply() }

    /** The notification shown for a chat's latest message. */
    fun putMessageId(chatId: String?, notificationId: Int) =
        prefs.edit().putInt(MESSAGE_ID + chatId, notificationId).apply()
}

private const val DEVICE_ID = "device_id"
private const val MESSAGE_ID = "message_id_"
