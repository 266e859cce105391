/*
 * Sends a push token and device id through ApiService, subscribed on SchedulerProvider's IO
 * scheduler, off the caller's thread.
 */
package usecase

import api.ApiService
import io.reactivex.Single
import javax.inject.Inject
import schedulers.SchedulerProvider

class SendPushTokenUseCase @Inject constructor(private val api: ApiService) {
    /** Emits whether the server took the token. */
    fun execute(token: String, deviceId: String): Single<Boolean> =
        api.sendPushToken(token, deviceId).subscribeOn(SchedulerProvider.scheduler())
}
