/*
 * Builds the error-log client: Retrofit with RxJava 2 calls and Gson bodies, at a base URL that
 * ServerConfig may redirect.
 */
package errorlog

import config.ServerConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.obterel.android.network.deprecated.LogMethods

object LogMethodsFactory {
    /**
     * Each call builds a new Retrofit and its HTTP client.
     */
    fun create(): LogMethods = Retrofit.Builder()
        .baseUrl(ServerConfig.baseUrl("https://log.example/"))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(LogMethods::class.java)
}
