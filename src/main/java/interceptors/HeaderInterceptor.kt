/*
 * OkHttp interceptors that stamp headers on each request; each subclass passes a lambda that is
 * read anew per request, so values such as the token and clock are current.
 */
package interceptors

import android.os.Build
import credentials.CredentialStore
import credentials.DeviceInfo
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

/** Sets the headers that [headers] gives on every request; a null value leaves its header out. */
open class HeaderInterceptor(private val headers: () -> Map<String, String?>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // header replaces any header of that name already on the request.
        headers().forEach { (name, value) -> if (value != null) request.header(name, value) }
        return chain.proceed(request.build())
    }
}

class UserAgentInterceptor : HeaderInterceptor({ mapOf("User-Agent" to "Obterel Android ${Build.VERSION.RELEASE}") })

class TesterInterceptor(credentialStore: CredentialStore) :
    HeaderInterceptor({ mapOf("X-Tester" to credentialStore.isTesterModeEnabled().toString()) })

/**
 * deviceInfo is captured once at construction.
 */
class VersionHeaderInterceptor(deviceInfo: DeviceInfo, version: String) :
    HeaderInterceptor({ mapOf("X-App-Version" to version, "X-OS-Version" to deviceInfo.osVersion) })

/**
 * Signed out, the token is null and no Authorization goes out; token abc sends Bearer abc.
 */
class AuthInterceptor(credentialStore: CredentialStore) :
    HeaderInterceptor({ mapOf("Authorization" to credentialStore.accessToken?.let { "Bearer $it" }) })

class DeviceHeaderInterceptor(deviceInfo: DeviceInfo) : HeaderInterceptor({ mapOf("X-Device" to deviceInfo.model) })

class TimeInterceptor : HeaderInterceptor({
    // Epoch milliseconds and a zone ID such as Europe/Moscow.
    mapOf("X-Time" to System.currentTimeMillis().toString(), "X-Time-Zone" to TimeZone.getDefault().id)
})
