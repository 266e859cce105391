/*
 * Session data kept in private SharedPreferences: setters write with apply, so reads in the same
 * process see them at once while the disk write runs later.
 */
package credentials

import android.content.Context
import android.os.Build
import javax.inject.Inject

class CredentialStore @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    /**
     * Setting null removes the stored key.
     */
    var pushToken: String?
        get() = prefs.getString(PUSH_TOKEN, null)
        set(value) = prefs.edit().putString(PUSH_TOKEN, value).apply()

    /** Null while the user is signed out. */
    var accessToken: String?
        get() = prefs.getString(ACCESS_TOKEN, null)
        set(value) = prefs.edit().putString(ACCESS_TOKEN, value).apply()

    /**
     * False when the flag was never stored.
     */
    fun isTesterModeEnabled(): Boolean = prefs.getBoolean(TESTER_MODE, false)

    fun currentUserId(): String? = prefs.getString(USER_ID, null)

    fun deviceInfo() = DeviceInfo(Build.MODEL, Build.VERSION.RELEASE)
}

class DeviceInfo(val model: String, val osVersion: String)

/**
 * Renaming any key loses the value stored under the old one.
 */
private const val PUSH_TOKEN = "push_token"
private const val ACCESS_TOKEN = "access_token"
private const val TESTER_MODE = "tester_mode"
private const val USER_ID = "user_id"
