/*
 * Reports a received push's message id and user id through ApiService, subscribed on the IO
 * scheduler.
 */
package usecase

import api.ApiService
import io.reactivex.Completable
import javax.inject.Inject
import schedulers.SchedulerProvider

class SendReceivedPushNotificationUseCase @Inject constructor(private val api: ApiService) {
    fun execute(messageId: String, userId: String): Completable =
        api.sendReceivedPush(messageId, userId).subscribeOn(SchedulerProvider.scheduler())
}
