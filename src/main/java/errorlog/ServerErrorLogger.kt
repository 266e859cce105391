/*
 * Reports HTTP 500 responses to a logging endpoint. handleHttpException asks buildBodyLog for an
 * ErrorBodyLog, which exists only for code 500, and then sends it through LogMethods on the
 * provided scheduler. Every other status code is dropped. LogMethods is created lazily, so its
 * factory runs only when the first 500 is logged.
 */
package errorlog

import credentials.CredentialStore
import reporting.ErrorBodyLog
import retrofit2.HttpException
import ru.obterel.android.network.deprecated.LogMethods
import schedulers.SchedulerProvider

class ServerErrorLogger(
    private val credentialStore: CredentialStore,
) {
    private val logMethodsLazy: Lazy<LogMethods> = lazy { LogMethodsFactory.create() }
    private val logMethods: LogMethods by logMethodsLazy

    fun handleHttpException(exception: HttpException) {
        // buildBodyLog returns null for every code except 500, and this early return discards
        // those exceptions.
        val bodyLog = buildBodyLog(exception) ?: return

        when (exception.code()) {
            500 -> logServerError(bodyLog)
        }
    }

    private fun buildBodyLog(exception: HttpException): ErrorBodyLog? {
        return if (exception.code() == 500) {
            val url = "https://shop-mobile.backend.example/api/"
            // With this URL, indexOf("//") is 6, so the substring starts at 8, and the first '.'
            // sits at 19, which gives "shop-mobile" as the first field.
            ErrorBodyLog(
                // Host part between the scheme and the first dot.
                url.substring(url.indexOf("//") + 2, url.indexOf('.')),
                "error",
                describeRequest(exception),
                credentialStore.currentUserId(),
            )
        } else {
            null
        }
    }

    private fun describeRequest(exception: HttpException): String {
        // Produces "<request url> <HTTP message>"; the !! throws if the exception carries no
        // response.
        return "${exception.response()!!.raw().request.url} ${exception.message()}"
    }

    private fun logServerError(bodyLog: ErrorBodyLog) {
        // The returned subscription is not kept, and subscribeOn moves the logging call onto the
        // scheduler returned by SchedulerProvider.
        logMethods.logInternalServerError(bodyLog)
            .subscribeOn(SchedulerProvider.scheduler())
            .subscribe()
    }
}
