/*
 * Builds the networking objects: a Gson with a nullable-aware factory and a Date adapter, an
 * OkHttpClient whose interceptors add headers, auth and timing to each request, a Retrofit
 * ApiService on top of that client, and a separate SbpService. The caller feeds the client from
 * createHttpClient and a Gson into createApi. The gson and sbpService getters build a fresh object
 * on every access, so repeated reads do not share an instance.
 */
package network

import errors.ErrorCallAdapters
import errorlog.ServerErrorLogger
import api.ApiService
import interceptors.AuthInterceptor
import interceptors.DeviceHeaderInterceptor
import interceptors.TesterInterceptor
import interceptors.TimeInterceptor
import interceptors.TlsConfig
import interceptors.UserAgentInterceptor
import interceptors.VersionHeaderInterceptor
import schedulers.SchedulerProvider
import credentials.CredentialStore
import config.ServerConfig
import config.TesterOptions

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import ru.obterel.android.BuildConfig
import ru.obterel.android.network.service.SbpService
import ru.obterel.android.network.util.DateTypeAdapter
import ru.obterel.android.network.util.NullableTypeAdapterFactory

object NetworkModule {
    /**
     * GsonBuilder gives later registrations priority, so for Date the DateTypeAdapter is consulted
     * before NullableTypeAdapterFactory.
     */
    val gson: Gson
        get() = GsonBuilder()
            .registerTypeAdapterFactory(NullableTypeAdapterFactory())
            .registerTypeAdapter(
                Date::class.java,
                DateTypeAdapter()
            )
            .create()

    /**
     * OkHttp runs application interceptors in the order they are added. The logging interceptor is
     * added last, so in a debug build it records requests with every header set by the interceptors
     * above it. The connect timeout is 15 s and the read timeout is 120 s.
     */
    fun createHttpClient(credentialStore: CredentialStore, timeInterceptor: TimeInterceptor): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level =
            if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        val tlsConfig = TlsConfig()
        val builder = OkHttpClient.Builder()
        builder
            .sslSocketFactory(tlsConfig.createSslSocketFactory(), tlsConfig.createTrustManager())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .apply {
                // Checked once while the client is built, so switching tester mode on later does
                // not add the interceptor to an existing client; both the build-level flag and the
                // stored setting must be true.
                if (TesterOptions.TESTER_OPTIONS_AVAILABLE && credentialStore.isTesterModeEnabled()) {
                    addInterceptor(TesterInterceptor(credentialStore))
                }
            }
            .addInterceptor(
                VersionHeaderInterceptor(
                    credentialStore.deviceInfo(),
                    "1.53.02"
                )
            )
            .addInterceptor(AuthInterceptor(credentialStore))
            .addInterceptor(DeviceHeaderInterceptor(credentialStore.deviceInfo()))
            .addInterceptor(timeInterceptor)
            .addInterceptor(loggingInterceptor)
        return builder.build()
    }

    fun createApi(
        okHttpClient: OkHttpClient,
        gson: Gson,
        logError: ServerErrorLogger,
        credentialStore: CredentialStore
    ): ApiService {
        val builder = Retrofit.Builder()
        builder.client(okHttpClient)
        builder.baseUrl(ServerConfig.baseUrl("https://app.example/api/"))
        builder.addCallAdapterFactory(ErrorCallAdapters.factory.create(credentialStore, logError))
        // Retrofit uses the first converter that accepts a type, so String and primitive bodies go
        // through the scalars converter as plain text and everything else goes through Gson.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        return builder.build().create(ApiService::class.java)
    }

    val sbpService: SbpService
        get() = Retrofit.Builder()
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    SchedulerProvider.scheduler()
                )
            )
            .baseUrl(ServerConfig.baseUrl("https://qr.nspk.ru/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SbpService::class.java)
}
