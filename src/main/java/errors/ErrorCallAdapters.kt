/*
 * Retrofit call-adapter factory that lets RxJava 2 build each call, then taps Single and
 * Completable results so an HTTP error reaches the logger and still flows on to the subscriber.
 */
package errors

import credentials.CredentialStore
import errorlog.ServerErrorLogger
import io.reactivex.Completable
import io.reactivex.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/** RxJava 2 calls whose HTTP errors go to the [ServerErrorLogger] before the caller sees them. */
class ErrorCallAdapters(private val logger: ServerErrorLogger) : CallAdapter.Factory() {
    private val rxJava = RxJava2CallAdapterFactory.create()

    @Suppress("UNCHECKED_CAST")
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Null when RxJava 2 cannot adapt the type, so Retrofit tries its next factory.
        val adapter = rxJava.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> by adapter {
            /**
             * Observable, Flowable and Maybe pass through untapped.
             */
            override fun adapt(call: Call<Any>): Any = when (val result = adapter.adapt(call)) {
                is Single<*> -> result.doOnError(::report)
                is Completable -> result.doOnError(::report)
                else -> result
            }
        }
    }

    private fun report(error: Throwable) {
        // Only HttpException, raised for non-2xx replies, is logged; network failures are not.
        if (error is HttpException) logger.handleHttpException(error)
    }

    class Factory {
        /**
         * Builds an ErrorCallAdapters around the logger.
         */
        fun create(credentialStore: CredentialStore, logger: ServerErrorLogger): CallAdapter.Factory =
            ErrorCallAdapters(logger)
    }

    companion object {
        val factory = Factory()
    }
}
