/*
 * Retrofit call that posts an error report as JSON; completes on any 2xx reply.
 */
package ru.obterel.android.network.deprecated

import io.reactivex.Completable
import reporting.ErrorBodyLog
import retrofit2.http.Body
import retrofit2.http.POST

/** The error-log server. */
interface LogMethods {
    @POST("log")
    fun logInternalServerError(@Body body: ErrorBodyLog): Completable
}
