package config

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The one setting for the servers' addresses: when the system property obterel.server is set (the
 * stubs/ server on this machine), each fixed base URL goes to that scheme, host and port instead.
 */
object ServerConfig {
    fun baseUrl(url: String): String {
        val server = System.getProperty("obterel.server")?.toHttpUrl() ?: return url
        return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }
}
